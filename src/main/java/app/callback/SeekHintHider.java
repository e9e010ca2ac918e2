/*
 * Runnable that hides the player's seek time counter by setting it GONE, which also removes it
 * from the layout.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.VideoPlayerActivity;

public class SeekHintHider implements Runnable {
    public final VideoPlayerActivity activity;

    public SeekHintHider(VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoPlayerActivity.getTimeCtrText(activity).setVisibility(View.GONE);
    }
}
