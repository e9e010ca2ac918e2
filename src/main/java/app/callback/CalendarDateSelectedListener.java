package app.callback;

import android.view.View;

import com.jj.dashcam.MediaListActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * 日期选择监听类，选择日期后重新获取并刷新列表
 */
public class CalendarDateSelectedListener implements OnDateSelectedListener {

    public final MediaListActivity activity;

    public CalendarDateSelectedListener(MediaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // When selected is true, only setDateSelected(date, false) runs. Storing the date, switching to the
        // list, setting the filter text and reloading happen only when selected is false.
        if (selected) {
            MediaListActivity.getCalendarView(activity).setDateSelected(date, false);
        } else {
            // The date is stored before loadMedia, so the reload sees the new filter.
            MediaListActivity.setSelectedDate(activity, date);
            MediaListActivity.getCalendarView(activity).setDateSelected(date, true);
            MediaListActivity.getCalendarView(activity).setVisibility(View.GONE);
            MediaListActivity.getRecyclerView(activity).setVisibility(View.VISIBLE);
            MediaListActivity.getCancelText(activity).setVisibility(View.VISIBLE);
            MediaListActivity.getFilterText(activity).setText(String.valueOf(date.getYear()) + "/" + String.valueOf(date.getMonth() + 1) + "/" + String.valueOf(date.getDay()));
            activity.loadMedia();
        }
    }
}
