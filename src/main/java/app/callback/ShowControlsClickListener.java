/*
 * On each click, sets the play duration to 5000 and shows the play button. When the activity has
 * no Handler yet, it first creates one and posts the playback runnable to run after 1000 ms.
 */
package app.callback;

import android.os.Handler;
import android.view.View;

import com.jj.dashcam.MakeVideoByJpegActivity;

public class ShowControlsClickListener implements View.OnClickListener {

    public final MakeVideoByJpegActivity activity;

    public ShowControlsClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While a Handler is set, a click posts nothing more.
        if (MakeVideoByJpegActivity.getHandler(activity) == null) {
            MakeVideoByJpegActivity.setHandler(activity, new Handler());
            MakeVideoByJpegActivity.getHandler(activity).postDelayed(MakeVideoByJpegActivity.getPlaybackRunnable(activity), 1000);
        }
        MakeVideoByJpegActivity.setPlayDuration(activity, 5000);
        MakeVideoByJpegActivity.getPlayButton(activity).setVisibility(View.VISIBLE);
    }
}
