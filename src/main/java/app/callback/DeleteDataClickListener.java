/*
 * Links the storage screen's confirm dialog to DeleteDataTask. The task reads activity and
 * position back through this listener object. The progress dialog comes from
 * ProgressDialogHelper's shared instance for this activity, so other code asking with the same
 * activity gets the same dialog.
 */
package app.callback;

import android.view.View;

import app.callback.recorder.ProgressDialogHelper;
import app.callback.recorder.ConfirmDialog;
import com.jj.dashcam.SettingStorageActivity;

/**
 * Yes button of the delete confirmation for the record mode at position. It closes the dialog,
 * shows progress, then deletes on a new thread so the click returns at once.
 */
public class DeleteDataClickListener implements View.OnClickListener {

    public final int position;
    public final ConfirmDialog dialog;
    public final SettingStorageActivity activity;

    public DeleteDataClickListener(SettingStorageActivity activity, ConfirmDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ProgressDialogHelper.get(activity).show();
        (new Thread(new DeleteDataTask(this))).start();
    }
}
