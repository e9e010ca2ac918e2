/*
 * Closes the export confirm dialog without exporting anything. The activity argument is not
 * stored, so this listener keeps only the dialog.
 */
package app.callback;

import android.view.View;

import app.callback.recorder.ConfirmDialog;
import com.jj.dashcam.MakeVideoByJpegActivity;

/**
 * No button of the export confirm dialog: it only closes the dialog.
 */
public class ExportCancelClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;
    public ExportCancelClickListener(MakeVideoByJpegActivity activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
