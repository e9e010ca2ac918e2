package app.callback;

import com.jj.dashcam.VideoPlayerActivity;

/**
 * Keeps a reference to the player activity and declares no methods of its own.
 */
public class VideoPlayerCallback implements c.e.b.a.j.b_2.a_2 {
    public final VideoPlayerActivity activity;

    public VideoPlayerCallback(VideoPlayerActivity playerActivity) {
        this.activity = playerActivity;
    }
}
