package app.callback;

import android.view.View;

import app.callback.recorder.RecorderController;

import com.jj.dashcam.MediaListActivity;

/**
 * Only dismisses the controller. The activity argument is not kept.
 */
public class ActionClickListener implements View.OnClickListener {

    public final RecorderController controller;

    public ActionClickListener(MediaListActivity activity, RecorderController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.dismiss();
    }
}
