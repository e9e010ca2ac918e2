/*
 * Lets the media list screen post or schedule FFmpeg setup as a task instead of calling it inline;
 * the activity is held until the task runs.
 */
package app.callback;

import app.util.async.FfmpegExecutor;
import com.jj.dashcam.MediaListActivity;

/**
 * Only initialises FfmpegExecutor with the media list activity.
 */
public class InitFfmpegRunnable implements Runnable {

    public final MediaListActivity activity;

    public InitFfmpegRunnable(MediaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FfmpegExecutor.initFfmpeg(activity);
    }
}
