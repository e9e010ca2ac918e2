package app.callback;

import com.google.android.gms.maps.GoogleMap;
import com.jj.dashcam.VideoPlayerActivity;

/**
 * Keeps a reference to the player activity; the camera animation's end and cancel need nothing.
 */
public class VideoPlayerCallback implements GoogleMap.CancelableCallback {
    public final VideoPlayerActivity activity;

    public VideoPlayerCallback(VideoPlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
