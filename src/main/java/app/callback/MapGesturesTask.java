/*
 * Turns all gestures on the video player's map on or off when run. The map is read from the
 * activity at run time, not at construction, so the task can be built before the map exists.
 */
package app.callback;

import com.jj.dashcam.VideoPlayerActivity;

public class MapGesturesTask implements Runnable {
    public final VideoPlayerActivity activity;
    /**
     * Passed unchanged to the map call on every run.
     */
    public final boolean enabled;

    public MapGesturesTask(VideoPlayerActivity playerActivity, boolean enabled) {
        this.activity = playerActivity;
        this.enabled = enabled;
    }

    @Override// java.lang.Runnable
    public void run() {
        // Does nothing while the activity has no map yet, so running this early has no effect.
        if (VideoPlayerActivity.getMap(this.activity) == null) {
            return;
        }

        VideoPlayerActivity.getMap(this.activity).getUiSettings().setAllGesturesEnabled(this.enabled);
    }
}
