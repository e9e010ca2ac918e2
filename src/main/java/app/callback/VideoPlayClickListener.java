package app.callback;

import android.view.View;

import app.callback.recorder.RecorderController;
import com.jj.dashcam.MakeVideoByJpegActivity;

/**
 * Play button listener that keeps only the player; the activity argument is dropped.
 */
public class VideoPlayClickListener implements View.OnClickListener {
    public final RecorderController player;
    public VideoPlayClickListener(MakeVideoByJpegActivity activity, RecorderController player) {
        this.player = player;
    }
    @Override
    public void onClick(View v) {
        player.dismiss();
    }
}
