// Stand-in for Fabric's ExecutorUtils (the Fabric/Crashlytics library is not served here): named
// thread factories and a shutdown hook that stops an executor when the process exits.
package io.fabric.sdk.android.services.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    /** Threads are named the prefix followed by a count from 1. */
    public static ThreadFactory getNamedThreadFactory(final String threadNameTemplate) {
        final AtomicLong count = new AtomicLong(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = Executors.defaultThreadFactory().newThread(runnable);
                thread.setName(threadNameTemplate + count.getAndIncrement());
                return thread;
            }
        };
    }

    /** On exit the executor is shut down and given the timeout to finish, then stopped. */
    public static void addDelayedShutdownHook(final String serviceName, final ExecutorService service,
                                              final long terminationTimeout, final TimeUnit timeUnit) {
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    service.shutdown();
                    if (!service.awaitTermination(terminationTimeout, timeUnit)) {
                        service.shutdownNow();
                    }
                } catch (InterruptedException e) {
                    service.shutdownNow();
                }
            }
        }, "Crashlytics Shutdown Hook for " + serviceName));
    }
}
