/*
 * Once the MediaPlayer is prepared, switches the button to the pause icon and sets the activity's
 * playing flag. It does not call start on the player.
 */
package app.callback;

import android.media.MediaPlayer;

import com.jj.dashcam.R;
import com.jj.dashcam.VideoPlayerActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayerActivity activity;

    public VideoPreparedListener(VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // start playing
        VideoPlayerActivity.getPlayPauseButton(activity).setImageResource(R.drawable.pause);
        VideoPlayerActivity.setPlayingOf(activity, true);
    }

}
