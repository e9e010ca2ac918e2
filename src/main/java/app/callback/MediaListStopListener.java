package app.callback;

import android.view.View;

import com.jj.dashcam.MediaListActivity;

import app.callback.recorder.ConfirmDialog;

/**
 * No button of the delete confirmation; only closes the dialog. The activity argument is never
 * stored.
 */
public class MediaListStopListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public MediaListStopListener(MediaListActivity mediaListActivity, ConfirmDialog confirmDialog) {
        this.dialog = confirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
