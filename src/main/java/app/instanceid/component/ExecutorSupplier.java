/*
 * The executor is created when the class loads. Tasks submitted through get run one at a time, in
 * the order they were submitted.
 */
package app.instanceid.component;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Supplies the one background executor shared by the instance-id components.
 */
public final class ExecutorSupplier {

    public static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor get() {
        return executor;
    }
}
