package app.callback;

import android.view.View;

import app.callback.recorder.ConfirmDialog;
import com.jj.dashcam.MakeVideoByJpegActivity;

/**
 * Play button listener that keeps only the dialog; the activity argument is dropped.
 */
public class VideoPlayClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public VideoPlayClickListener(MakeVideoByJpegActivity activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
