/*
 * Processes a queue of topic operations that the token store keeps as one comma-separated string.
 * Each entry is an operation letter and a topic joined by !. syncTopics takes the head entry, runs
 * it on the instance, removes it from the stored queue and completes any task registered under the
 * current operation id. Queue reads and writes lock the store, and the syncer's own lock covers
 * the head lookup and the id counter. Both lock in the order syncer, then store.
 */
package app.instanceid.store;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.Map;

public final class TopicSyncer {

    /**
     * Completion tasks keyed by operation id. A task finishes when the queue entry with that
     * sequence number is done. Nothing in this class adds entries.
     */
    public final Map<Integer, TaskCompletionSource<Void>> pendingCallbacks = new ArrayMap<>();

    /**
     * Advances by one for each entry removed from the head of the queue, so the n-th completed
     * entry from 0 pairs with id n.
     */
    public int nextOperationId = 0;
    public final TokenStore store;

    public TopicSyncer(TokenStore tokenStore) {
        this.store = tokenStore;
    }

    /**
     * Returns true if there is a pending topic operation.
     */
    public final synchronized boolean hasPendingTopic() {
        // Holds this syncer's lock while nextPendingEntry also takes the store's lock.
        return nextPendingEntry() != null;
    }

    /**
     * Processes the queued topic operations one by one. Returns false if an operation failed,
     * true once no operation is left.
     */
    public final boolean syncTopics(FirebaseInstanceId instanceId) {
        String nextPendingEntry;
        while (true) {
            synchronized (this) {
                nextPendingEntry = nextPendingEntry();
                if (nextPendingEntry == null) {
                    // no more queued up topics
                    FirebaseInstanceId.i();
                    return true;
                }
            }

            boolean success = true;
            // Example: "S!news" splits into operation S and topic news. An entry without exactly
            // one ! runs nothing, yet it still counts as success and is removed.
            String[] parts = nextPendingEntry.split("!");
            if (parts.length == 2) {
                String operation = parts[0];
                String topic = parts[1];
                try {
                    char c = 65535;
                    // The hash codes of the one-letter strings S and U are their character codes,
                    // 83 and 85. equals confirms the match, then S calls a and U calls b. Any
                    // other letter leaves c at 65535 and runs nothing.
                    switch (operation.hashCode()) {
                        case 83:
                            if (operation.equals("S")) {
                                c = 0;
                            }
                            break;
                        case 85:
                            if (operation.equals("U")) {
                                c = 1;
                            }
                            break;

                    }
                    if (c == 0) {
                        instanceId.a(topic);
                        FirebaseInstanceId.i();
                    } else if (c == 1) {
                        instanceId.b(topic);
                        FirebaseInstanceId.i();
                    }
                } catch (IOException e) {
                    // After an IOException the entry stays at the head and false is returned, so
                    // the next call retries the same entry.
                    String valueOf = String.valueOf(e.getMessage());
                    Log.e("FirebaseInstanceId", valueOf.length() != 0 ? "Topic sync failed: ".concat(valueOf) : new String("Topic sync failed: "));
                    success = false;
                }
            }

            if (!success) {
                return false;
            }

            // Removing the task, dropping the head entry and advancing the id all happen under one
            // lock, which keeps the id and the queue head paired.
            TaskCompletionSource<Void> removed = null;
            synchronized (this) {
                if (pendingCallbacks.containsKey(nextOperationId)) {
                    removed = pendingCallbacks.remove(nextOperationId);
                }

                removeEntry(nextPendingEntry);
                nextOperationId++;
            }

            // The task is completed after the lock is released, so its listeners run without
            // holding this syncer.
            if (removed != null) {
                removed.setResult(null);
            }
        }
    }

    /**
     * The stored queue begins with a comma before each entry. For ",S!news,U!sports" the split
     * gives ["", "S!news", "U!sports"] and returns S!news. A null, empty or comma-only queue gives
     * null.
     */
    public final String nextPendingEntry() {
        String pending = null;
        synchronized (this.store) {
            String pendingTopics = this.store.getTopicOperationQueue();

            if (!TextUtils.isEmpty(pendingTopics)) {
                String[] entries = pendingTopics.split(",");
                if (entries.length > 1 && !TextUtils.isEmpty(entries[1])) {
                    pending = entries[1];
                }
            }
        }
        return pending;
    }

    /**
     * Removes the entry only if the queue starts with a comma followed by that entry. Example:
     * ",S!news,U!sports" becomes ",U!sports". Otherwise nothing changes and the method returns
     * false.
     */
    public final synchronized boolean removeEntry(String entryWithoutIdPrefix) {
        synchronized (this.store) {
            String pendingTopics = this.store.getTopicOperationQueue();

            String entry = String.valueOf(entryWithoutIdPrefix);
            if (pendingTopics.startsWith(entry.length() != 0 ? ",".concat(entry) : new String(","))) {
                String valueOf2 = String.valueOf(entryWithoutIdPrefix);
                String entry2 = valueOf2.length() != 0 ? ",".concat(valueOf2) : new String(",");
                String updatedPendingTopics = pendingTopics.substring(entry2.length());
                this.store.setTopicOperationQueue(updatedPendingTopics);
                return true;
            }
            return false;
        }
    }

}
