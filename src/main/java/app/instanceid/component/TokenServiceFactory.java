package app.instanceid.component;

import c.e.c.b.a_2;
import c.e.c.b.f_2;

/**
 * Shared instance that builds an InstanceIdImpl from the container's InstanceIdDependency and the
 * executor from ExecutorSupplier.
 */
public final class TokenServiceFactory implements f_2 {

    public static final TokenServiceFactory INSTANCE = new TokenServiceFactory();

    @Override
    public Object a(a_2 container) {
        return new InstanceIdImpl(
                container.c(InstanceIdDependency.class), ExecutorSupplier.get());
    }

}
