/*
 * Handles the confirm button of the video selection dialog. It collects the video paths whose
 * checked flag is set, in index order, and starts the activity's share action when at least one is
 * selected.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.VideoPlayerActivity;

import java.util.ArrayList;

public class VideoSelectOkListener implements DialogInterface.OnClickListener {

    public final VideoPlayerActivity activity;
    public final boolean[] checked;

    public VideoSelectOkListener(VideoPlayerActivity activity, boolean[] checked) {
        super();
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // if empty, nothing
        // if non-empty, trigger share video action
        final ArrayList<String> videos = new ArrayList<>();
        // checked indexes the activity's video path list, so a set flag past the end of that list
        // throws IndexOutOfBoundsException. Example: [true, false, true] shares paths 0 and 2.
        for (int n = 0; n < checked.length; n++) {
            final boolean item = checked[n];
            if (item) {
                if (item) {
                    videos.add(VideoPlayerActivity.getVideoPaths(activity).get(n));
                }
            }
        }
        if (videos.size() > 0) {
            VideoPlayerActivity.shareVideosOf(activity, videos);
        }
    }
}
