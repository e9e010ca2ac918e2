/*
 * Bundles what a topic sync needs: the context, the FirebaseInstanceId and the TopicSyncer. run
 * only passes the instance id to syncTopics, which does the queue work. isReadyToSync looks at the
 * active network through the context.
 */
package app.instanceid.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * The sync task SyncReceiver hands to FirebaseInstanceId: when run it works through the queued
 * topic operations. It is ready to sync once the device has a connected network.
 */
public final class TopicSyncTask implements Runnable {

    public final Context context;
    public final FirebaseInstanceId instanceId;
    public final TopicSyncer topicSyncer;

    public TopicSyncTask(Context context, FirebaseInstanceId instanceId, TopicSyncer topicSyncer) {
        this.context = context;
        this.instanceId = instanceId;
        this.topicSyncer = topicSyncer;
    }

    public Context getContext() {
        return this.context;
    }

    public boolean isReadyToSync() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // A network that exists but is not connected also counts as not ready.
        return info != null && info.isConnected();
    }

    @Override
    public void run() {
        this.topicSyncer.syncTopics(this.instanceId);
    }
}
