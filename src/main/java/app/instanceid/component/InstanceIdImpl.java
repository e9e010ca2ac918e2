/*
 * Pairs the container's dependency set with the executor. Both references are stored as given, so
 * a later change to the passed set is also seen through this object.
 */
package app.instanceid.component;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The instance built by TokenServiceFactory: the dependencies found in the component container and
 * the executor its work runs on.
 */
public final class InstanceIdImpl {

    public final Set<InstanceIdDependency> dependencies;
    public final Executor executor;

    public InstanceIdImpl(Set<InstanceIdDependency> dependencies, Executor executor) {
        this.dependencies = dependencies;
        this.executor = executor;
    }
}
