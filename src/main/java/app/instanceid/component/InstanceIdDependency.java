package app.instanceid.component;

/**
 * Type key under which the component container collects the dependencies handed to
 * InstanceIdImpl.
 */
public interface InstanceIdDependency {
}
