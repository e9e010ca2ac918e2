package app.callback;

import android.view.View;

import app.common.state.RecorderState;
import app.callback.recorder.ConfirmDialog;

import com.jj.dashcam.MediaListActivity;

/**
 * Yes button of the timelapse export dialog: starts building the video from the item's frame folder.
 */
public class TimelapseClickListener implements View.OnClickListener {

    public final MediaListActivity activity;
    public final ConfirmDialog controller;
    public final MediaListActivity.MediaItem item;
    public final int position;

    public TimelapseClickListener(MediaListActivity activity, ConfirmDialog controller, MediaListActivity.MediaItem item, int position) {
        super();

        this.activity = activity;
        this.controller = controller;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the work starts.
        controller.dismiss();
        final String filePath = item.frameFolder;

        MediaListActivity.setProcessing(activity, true);
        RecorderState.recorderService.convertImagesToVideo(position, filePath, 10);
        // Progress resets to 0 and the row is redrawn right after the request, so the list shows
        // the job as started.
        item.progress = 0;
        MediaListActivity.getAdapter(activity).notifyItemChanged(position);
    }

}
