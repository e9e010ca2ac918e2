package app.callback;

import android.view.View;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;
import com.jj.dashcam.View.JpegPlayerView;

public class PlayPauseClickListener implements View.OnClickListener {

    public final MakeVideoByJpegActivity activity;

    public PlayPauseClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);
        // Playing pauses the player and sets the play icon. Paused, ended and stopped start
        // playback, set the pause icon and hide the button. Any other state changes nothing
        // beyond the dimming.
        switch(MakeVideoByJpegActivity.getJpegPlayerView(activity).getState()) {
            case JpegPlayerView.PLAYBACK_PLAYING:
                MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.play);
                MakeVideoByJpegActivity.getJpegPlayerView(activity).pause();
                break;
            case JpegPlayerView.PLAYBACK_PAUSED:
            case JpegPlayerView.PLAYBACK_ENDED:
            case JpegPlayerView.PLAYBACK_STOPPED:
                MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.pause);
                MakeVideoByJpegActivity.getPlayButton(activity).setVisibility(View.GONE);
                MakeVideoByJpegActivity.getJpegPlayerView(activity).startPlayback();
                break;
        }
    }
}
