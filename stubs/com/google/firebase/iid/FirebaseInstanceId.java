// Stand-in for firebase-iid's FirebaseInstanceId: the instance-id server is not reachable here, so
// topic subscriptions are kept in a local set. The app's own instanceid code (copied firebase-iid
// internals) calls members with no public equivalent, so they keep the names it calls: i() is the
// debug-log flag, a(Runnable, long) schedules a task, a(topic)/b(topic) subscribe/unsubscribe.
package com.google.firebase.iid;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private static ScheduledExecutorService syncExecutor;
    /** Topics this instance is subscribed to. */
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Whether debug logging is on for the "FirebaseInstanceId" tag. */
    public static boolean i() {
        return Log.isLoggable("FirebaseInstanceId", Log.DEBUG);
    }

    /** Runs the task after the delay on the shared background thread. */
    public static synchronized void a(Runnable task, long delaySeconds) {
        if (syncExecutor == null) {
            syncExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    return new Thread(runnable, "FirebaseInstanceId");
                }
            });
        }
        syncExecutor.schedule(task, delaySeconds, TimeUnit.SECONDS);
    }

    /** Subscribes to the topic. */
    public void a(String topic) throws IOException {
        topics.add(topic);
    }

    /** Unsubscribes from the topic. */
    public void b(String topic) throws IOException {
        topics.remove(topic);
    }
}
