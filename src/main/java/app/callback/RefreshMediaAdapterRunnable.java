/*
 * Closes the progress dialog and shows the activity's current items in the list. It creates the
 * adapter on the first run and reuses it after that.
 */
package app.callback;

import app.callback.recorder.ProgressDialogHelper;
import com.jj.dashcam.MediaListActivity;

public class RefreshMediaAdapterRunnable implements Runnable {
    public final MediaListActivity activity;

    public RefreshMediaAdapterRunnable(MediaListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProgressDialogHelper.get(activity).dismiss();
        // The first run builds the adapter and attaches it to the RecyclerView. Later runs swap
        // the adapter's items list and call notifyDataSetChanged, so every row rebinds.
        if (MediaListActivity.getAdapter(activity) == null) {
            MediaListActivity.setAdapter(activity, activity.new MediaAdapter(activity, MediaListActivity.getCurrentItems(activity)));
            MediaListActivity.getRecyclerView(activity).setAdapter(MediaListActivity.getAdapter(activity));
        } else {
            MediaListActivity.getAdapter(activity).items = MediaListActivity.getCurrentItems(activity);
            MediaListActivity.getAdapter(activity).notifyDataSetChanged();
        }
    }
}
