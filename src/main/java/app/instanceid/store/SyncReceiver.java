package app.instanceid.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Starts the topic sync task once it is ready to sync, then unregisters itself.
 */
public final class SyncReceiver extends BroadcastReceiver {

    /**
     * Cleared after the first sync so that later broadcasts are ignored.
     */
    public TopicSyncTask syncTask;

    public SyncReceiver(TopicSyncTask syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The field is null after unregistering. A broadcast delivered late does nothing.
        if (this.syncTask == null) {
            return;
        }
        // When the task is not ready, the receiver stays registered and waits for the next
        // broadcast.
        if (this.syncTask.isReadyToSync()) {
            FirebaseInstanceId.i();
            FirebaseInstanceId.a(this.syncTask, 0L);
            this.syncTask.getContext().unregisterReceiver(this);
            this.syncTask = null;
        }
    }

}
