/*
 * Runs when a video finishes playing. If another video follows in the activity's list, it advances
 * the index and plays that video from position 0. After the last video, it restores the play icon,
 * fills the seek bar to the total duration and clears the playing flag.
 */
package app.callback;

import android.media.MediaPlayer;

import com.jj.dashcam.R;
import com.jj.dashcam.VideoPlayerActivity;

public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoPlayerActivity activity;

    public VideoCompletionListener(VideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // video is playing to the end, if any more videos, play next
        // otherwise stop processing
        if (VideoPlayerActivity.getCurrentVideoIndex(activity) < VideoPlayerActivity.getVideoPaths(activity).size() - 1) {
            VideoPlayerActivity.nextVideoIndex(activity);
            VideoPlayerActivity.playVideoAtOf(activity, VideoPlayerActivity.getCurrentVideoIndex(activity), 0);
        } else {
            VideoPlayerActivity.getPlayPauseButton(activity).setImageResource(R.drawable.play);
            VideoPlayerActivity.getSeekBar(activity).setProgress(VideoPlayerActivity.getTotalDuration(activity));
            VideoPlayerActivity.setPlayingOf(activity, false);
        }
    }
}
