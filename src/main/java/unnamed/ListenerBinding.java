/*
 * Pairs an observer with the SceneMotionState it watches and registers it through addObserver as
 * soon as the binding is constructed.
 */
package unnamed;

public final class ListenerBinding {
    public LifecycleObserver callback;
    public final SceneMotionState host;

    public ListenerBinding(SceneMotionState host, LifecycleObserver callback) {
        this.host = host;
        this.callback = callback;
        host.addObserver(callback);
    }
}
