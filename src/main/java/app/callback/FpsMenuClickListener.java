/*
 * Opens a popup menu of frame rates anchored to the activity's FPS button, with the current rate's
 * item checked. Clicks on the menu go to an FpsMenuItemClickListener that holds this listener as
 * its owner.
 */
package app.callback;

import android.view.View;
import android.widget.PopupMenu;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;

public class FpsMenuClickListener implements View.OnClickListener {

    public final MakeVideoByJpegActivity activity;

    public FpsMenuClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);

        PopupMenu popup = new PopupMenu(activity, MakeVideoByJpegActivity.getFpsButton(activity));
        popup.inflate(R.menu.fps_menu);
        // Maps the stored rate to a menu position, e.g. 15 gives index 3. Any rate other than 1,
        // 5, 10, 15, 20 or 30 keeps index 0.
        int selectedIndex = 0;
        switch (MakeVideoByJpegActivity.getFps(activity)) {
            case 1: selectedIndex = 0; break;
            case 5: selectedIndex = 1; break;
            case 10: selectedIndex = 2; break;
            case 15: selectedIndex = 3; break;
            case 20: selectedIndex = 4; break;
            case 30: selectedIndex = 5; break;
        }
        popup.getMenu().getItem(selectedIndex).setChecked(true);
        popup.setOnMenuItemClickListener(new FpsMenuItemClickListener(this));
        popup.show();
    }
}
