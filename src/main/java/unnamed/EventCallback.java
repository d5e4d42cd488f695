/*
 * Single-method callback that receives a RemoteSessionImpl when invoked.
 */
package unnamed;

public interface EventCallback {
    void onEvent(RemoteSessionImpl remoteSessionImpl);
}
