/*
 * Factory for the component container. Each call to create builds a new instance ID implementation
 * from the container's set of instance-id dependencies and the executor returned by
 * ExecutorSupplier. The single INSTANCE holds no state.
 */
package app.instanceid.component;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TokenServiceFactory implements ComponentFactory<InstanceIdImpl> {

    public static final TokenServiceFactory INSTANCE = new TokenServiceFactory();

    @Override
    public InstanceIdImpl create(ComponentContainer container) {
        return new InstanceIdImpl(
                container.setOf(InstanceIdDependency.class), ExecutorSupplier.get());
    }

}
