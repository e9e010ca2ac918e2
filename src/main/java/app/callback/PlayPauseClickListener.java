package app.callback;

import android.view.View;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;

public class PlayPauseClickListener implements View.OnClickListener {

    public final MakeVideoByJpegActivity activity;

    public PlayPauseClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dimViewTemporarily(v);
        // State 0 (playing) pauses the player and sets the play icon. States 1 to 3 start
        // playback, set the pause icon and hide the button. Any other state changes nothing
        // beyond the dimming.
        switch(MakeVideoByJpegActivity.getJpegPlayerView(activity).getState()) {
            case 0:
                MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.play);
                MakeVideoByJpegActivity.getJpegPlayerView(activity).pause();
                break;
            case 1:
            case 2:
            case 3:
                MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.pause);
                MakeVideoByJpegActivity.getPlayButton(activity).setVisibility(View.GONE);
                MakeVideoByJpegActivity.getJpegPlayerView(activity).startPlayback();
                break;
        }
    }
}
