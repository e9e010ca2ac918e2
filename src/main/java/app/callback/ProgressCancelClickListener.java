package app.callback;

import android.view.View;

import app.callback.recorder.ConfirmDialog;
import com.jj.dashcam.SettingStorageActivity;

/**
 * No button of the delete confirmation. It only closes the dialog, and the activity argument is
 * ignored.
 */
public class ProgressCancelClickListener implements View.OnClickListener {

    public final ConfirmDialog dialog;

    public ProgressCancelClickListener(SettingStorageActivity activity, ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
