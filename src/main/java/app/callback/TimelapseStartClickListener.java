/*
 * Handles a click for the ConfirmDialog it holds as controller. After closing the dialog and
 * pausing playback, it starts a new ExportThread, an inner class of the activity, so each click
 * launches its own thread.
 */
package app.callback;

import android.view.View;

import app.callback.recorder.ProgressDialogHelper;
import app.callback.recorder.ConfirmDialog;
import com.jj.dashcam.MakeVideoByJpegActivity;
import com.jj.dashcam.R;
import com.jj.dashcam.View.JpegPlayerView;

public class TimelapseStartClickListener implements View.OnClickListener {
    public final MakeVideoByJpegActivity activity;
    public final ConfirmDialog controller;

    public TimelapseStartClickListener(MakeVideoByJpegActivity activity, ConfirmDialog controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, and a playing player (state 0) is paused, before the export
        // begins.
        controller.dismiss();

        if(MakeVideoByJpegActivity.getJpegPlayerView(activity).getState() == JpegPlayerView.PLAYBACK_PLAYING) {
            MakeVideoByJpegActivity.getPlayButton(activity).setImageResource(R.drawable.play);
            MakeVideoByJpegActivity.getJpegPlayerView(activity).pause();
        }
        // The progress dialog is shown and set to 0% before the thread starts, so it is already up
        // when the export begins.
        ProgressDialogHelper.get(activity).show();
        ProgressDialogHelper.get(activity).setPercent("0%");
        activity.new ExportThread().start();
    }
}
