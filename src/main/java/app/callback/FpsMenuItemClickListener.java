/*
 * Applies a frame rate picked from the popup. It stores the rate on the activity, copies the
 * item's title into the rate label, checks the item, passes the rate to the JPEG player and asks
 * the activity to refresh its UI.
 */
package app.callback;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;

public class FpsMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final FpsMenuClickListener owner;

    public FpsMenuItemClickListener(FpsMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // An id outside these six cases leaves the stored rate unchanged, but the title, check
        // mark, player rate and refresh below still run.
        switch (item.getItemId()){
            case R.id.fps_1:
                MakeVideoByJpegActivity.setFps(owner.activity, 1);
                break;
            case R.id.fps_5:
                MakeVideoByJpegActivity.setFps(owner.activity, 5);
                break;
            case R.id.fps_10:
                MakeVideoByJpegActivity.setFps(owner.activity, 10);
                break;
            case R.id.fps_15:
                MakeVideoByJpegActivity.setFps(owner.activity, 15);
                break;
            case R.id.fps_20:
                MakeVideoByJpegActivity.setFps(owner.activity, 20);
                break;
            case R.id.fps_30:
                MakeVideoByJpegActivity.setFps(owner.activity, 30);
                break;
        }
        MakeVideoByJpegActivity.getFpsText(owner.activity).setText(item.getTitle());
        item.setChecked(true);
        // The rate is read back through getFps after the switch, so the player gets the value
        // stored above.
        MakeVideoByJpegActivity.getJpegPlayerView(owner.activity).setFPS(MakeVideoByJpegActivity.getFps(owner.activity));
        MakeVideoByJpegActivity.callScheduleUiRefresh(owner.activity);
        // Returning true marks the click as handled.
        return true;
    }
}
