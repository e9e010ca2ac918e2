/*
 * Deletes the frame currently shown in the JPEG-to-video editor. The file and its path are
 * removed, the current index is kept inside the shorter list, and the player and gallery are
 * reloaded from the same path list so all three agree.
 */
package app.callback;

import android.view.View;
import android.widget.Toast;

import app.common.prefs.AppUtils;
import com.jj.dashcam.MakeVideoByJpegActivity;

public class DeleteFrameClickListener implements View.OnClickListener {

    public final MakeVideoByJpegActivity activity;

    public DeleteFrameClickListener(MakeVideoByJpegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dimming happens on every click, including the refused case below.
        AppUtils.dimViewTemporarily(v);
        // At least one frame must stay. With one path or none, nothing is deleted and a toast is
        // shown.
        if(MakeVideoByJpegActivity.getJpegPaths(activity).size() > 1) {
            // The file is deleted before its path is removed, because both use the same
            // current-frame index.
            MakeVideoByJpegActivity.callDeleteFile(activity, MakeVideoByJpegActivity.getJpegPaths(activity).get(MakeVideoByJpegActivity.getCurrentFrame(activity)));
            MakeVideoByJpegActivity.getJpegPaths(activity).remove(MakeVideoByJpegActivity.getCurrentFrame(activity));
            // If the last frame was deleted, the index moves back to the new last frame. With 5
            // paths and frame 4 deleted, the index becomes 3.
            if(MakeVideoByJpegActivity.getCurrentFrame(activity) > MakeVideoByJpegActivity.getJpegPaths(activity).size() - 1)
                MakeVideoByJpegActivity.setCurrentFrame(activity, MakeVideoByJpegActivity.getJpegPaths(activity).size() - 1);
            // The player and the gallery both read the list that was just shortened, so neither
            // one still shows the deleted path. With 2 paths and frame 1 deleted, both show a
            // single frame at index 0.
            MakeVideoByJpegActivity.getJpegPlayerView(activity).loadJpegList(MakeVideoByJpegActivity.getJpegPaths(activity));
            MakeVideoByJpegActivity.getGalleryAdapter(activity).notifyDataSetChanged();
        } else {
            // This toast is the only feedback when a single frame is left; the files and the path
            // list stay untouched.
            Toast.makeText(activity, "Delete fail", Toast.LENGTH_LONG).show();
        }
    }
}
