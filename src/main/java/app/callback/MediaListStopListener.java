package app.callback;

import android.view.View;

import com.jj.dashcam.MediaListActivity;

import app.callback.recorder.RecorderController;

/**
 * Click listener that only closes the controller. The activity argument is accepted but never
 * stored.
 */
public class MediaListStopListener implements View.OnClickListener {
    public final RecorderController listState;

    public MediaListStopListener(MediaListActivity mediaListActivity, RecorderController recorderController) {
        this.listState = recorderController;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.listState.dismiss();
    }
}
