/*
 * Runnable that resets the player's seek time counter text to +0s and makes it visible. It is the
 * counterpart to the hider that sets the counter GONE.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.VideoPlayerActivity;

public class SeekHintShower implements Runnable {
    public final VideoPlayerActivity activity;

    public SeekHintShower(VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoPlayerActivity.getTimeCtrText(activity).setText("+0s");
        VideoPlayerActivity.getTimeCtrText(activity).setVisibility(View.VISIBLE);
    }
}
