/*
 * Countdown for the play button: each run takes 500 ms off the activity's play duration and
 * reposts the activity's playback runnable after 500 ms until the duration runs out.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.MakeVideoByJpegActivity;

public class PlaybackProgressTask implements Runnable {
    public final MakeVideoByJpegActivity activity;
    public PlaybackProgressTask(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        MakeVideoByJpegActivity.setPlayDuration(activity,  MakeVideoByJpegActivity.getPlayDuration(activity) - 500);
        // At zero or below the duration resets to 5000 ms, the button is hidden and the handler
        // cleared; e.g. from 5000 the tenth run ends it.
        if (MakeVideoByJpegActivity.getPlayDuration(activity) <= 0) {
            MakeVideoByJpegActivity.setPlayDuration(activity, 5 * 1000);
            MakeVideoByJpegActivity.getPlayButton(activity).setVisibility(View.GONE);
            MakeVideoByJpegActivity.setHandler(activity, null);
        }
        else
            MakeVideoByJpegActivity.getHandler(activity).postDelayed(MakeVideoByJpegActivity.getPlaybackRunnable(activity), 500);
    }
}
