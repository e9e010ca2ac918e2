/*
 * Dialog button listener that takes no action when clicked. The view holder given to the
 * constructor is not stored.
 */
package app.callback;

import android.content.DialogInterface;

import com.jj.dashcam.MediaListActivity;

public class MediaCancelListener implements DialogInterface.OnClickListener {

    public MediaCancelListener(MediaListActivity.MediaAdapter.MediaViewHolder owner) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do
    }
}
