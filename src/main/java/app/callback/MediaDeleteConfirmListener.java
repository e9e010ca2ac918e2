/*
 * Links the media list's confirm dialog to the activity's delete step. The activity holds the
 * selection, so this listener keeps only the activity and the dialog and calls back into them in a
 * fixed order.
 */
package app.callback;

import android.view.View;

import com.jj.dashcam.MediaListActivity;

import app.callback.recorder.ConfirmDialog;

/**
 * Handles the confirm click in the media list's select mode by deleting the chosen folders and
 * leaving select mode.
 */
public class MediaDeleteConfirmListener implements View.OnClickListener {
    public final MediaListActivity activity;
    public final ConfirmDialog dialog;

    public MediaDeleteConfirmListener(MediaListActivity mediaListActivity, ConfirmDialog confirmDialog) {
        this.activity = mediaListActivity;
        this.dialog = confirmDialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The dialog is closed first. After the delete, the cancel text is hidden,
        // select mode is switched off, and the list is reloaded so deleted entries drop out.
        this.dialog.dismiss();
        MediaListActivity.deleteSelectedItems(this.activity);
        MediaListActivity.getCancelText(this.activity).setVisibility(View.GONE);
        MediaListActivity.setSelectMode(this.activity, false);
        // The reload comes after select mode is switched off, so the list is rebuilt outside
        // select mode.
        this.activity.loadMedia();
    }
}
