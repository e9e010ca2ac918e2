/*
 * Closes a media list confirm dialog and does nothing else, so cancelling leaves all state as it
 * was. Only the dialog is held, so the activity is not referenced here.
 */
package app.callback;

import android.view.View;

import app.callback.recorder.ConfirmDialog;

import com.jj.dashcam.MediaListActivity;

/**
 * Only dismisses the controller. The activity argument is not kept.
 */
public class TimelapseExportCancelListener implements View.OnClickListener {

    public final ConfirmDialog controller;

    public TimelapseExportCancelListener(MediaListActivity activity, ConfirmDialog controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismiss();
    }
}
