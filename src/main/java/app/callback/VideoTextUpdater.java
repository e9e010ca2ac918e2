/*
 * Runnable that carries a fixed string and writes it into the player's seek time counter when it
 * is run or posted.
 */
package app.callback;

import com.jj.dashcam.VideoPlayerActivity;

public class VideoTextUpdater implements Runnable {
    public final VideoPlayerActivity activity;

    public final String text;

    public VideoTextUpdater(VideoPlayerActivity activity, String text) {
        super();
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        VideoPlayerActivity.getTimeCtrText(activity).setText(text);
    }
}
