/*
 * Reads and writes one string under topic_operation_queue in a private preferences file named
 * app.instanceid.store.
 */
package app.instanceid.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the topic operation queue (",S!topic,U!topic") in SharedPreferences. Callers lock on the
 * store while they read and rewrite the queue.
 */
public final class TokenStore {

    public final SharedPreferences preferences;

    public TokenStore(Context context) {
        this.preferences = context.getSharedPreferences("app.instanceid.store", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored queue, or an empty string when nothing is queued.
     */
    public String getTopicOperationQueue() {
        return this.preferences.getString("topic_operation_queue", "");
    }

    public void setTopicOperationQueue(String queue) {
        // commit writes synchronously, so a read after this call sees the new queue.
        this.preferences.edit().putString("topic_operation_queue", queue).commit();
    }
}
