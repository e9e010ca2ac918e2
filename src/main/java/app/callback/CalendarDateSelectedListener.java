package app.callback;

import android.view.View;

import app.text.TextBuilder;
import com.jj.dashcam.MediaListActivity;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * 日期选择监听类，选择日期后重新获取并刷新列表
 */
public class CalendarDateSelectedListener implements c.h.a.t {

    public final MediaListActivity activity;

    public CalendarDateSelectedListener(MediaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(MaterialCalendarView widget, c.h.a.c_2 date, boolean selected) {
        TextBuilder.begin("select date = ").append(date.a.c_4).append("/").append(date.a.d).append("/").append(date.a.e).append(" ").append(selected).toString();
        // When selected is true, only d(date, false) runs. Storing the date, switching to the
        // list, setting the filter text and reloading happen only when selected is false.
        if (selected) {
            MediaListActivity.getCalendarView(activity).d(date, false);
        } else {
            // The date is stored before reloadMedia, so the reload sees the new filter.
            MediaListActivity.setSelectedDate(activity, date);
            MediaListActivity.getCalendarView(activity).d(date, true);
            MediaListActivity.getCalendarView(activity).setVisibility(View.GONE);
            MediaListActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
            MediaListActivity.getCancelText(activity).setVisibility(View.VISIBLE);
            MediaListActivity.getFilterText(activity).setText(String.valueOf(date.a.c_4) + "/" + String.valueOf(date.a.d) + "/" + String.valueOf(date.a.e));
            MediaListActivity.reloadMedia(activity);
        }
    }
}
