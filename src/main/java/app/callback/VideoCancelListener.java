/*
 * Dialog button listener for the video player that takes no action when clicked. The activity
 * argument is not stored.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.VideoPlayerActivity;

public class VideoCancelListener implements DialogInterface.OnClickListener {

    public VideoCancelListener(VideoPlayerActivity activity) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
