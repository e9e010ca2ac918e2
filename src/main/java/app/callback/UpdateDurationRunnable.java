/*
 * Shows how long the frames play at the current rate, as whole minutes and seconds.
 */
package app.callback;

import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;

public class UpdateDurationRunnable implements Runnable {

    public final MakeVideoByJpegActivity activity;

    public UpdateDurationRunnable(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long videoLength =  MakeVideoByJpegActivity.getJpegPaths(activity).size();
        // Integer division drops any partial second. For example, 125 frames at 10 fps gives 12 s,
        // and 900 frames at 5 fps gives 180 s, shown as 3 minutes and 0 seconds. A rate of 0
        // throws ArithmeticException.
        int videoSeconds = (int) videoLength / MakeVideoByJpegActivity.getFps(activity);
        int min = videoSeconds / 60;
        int sec = videoSeconds % 60;
        String videoLengthText = (min > 0 ? min + activity.getString(R.string.minute) : "") + sec + activity.getString(R.string.sec);
        MakeVideoByJpegActivity.getVideoLengthText(activity).setText(videoLengthText);
    }
}
