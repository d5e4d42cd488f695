/*
 * Abstract RemoteParticipantRegistryDelegate base that also exposes a native handle.
 */
package io.livekit.ffi;


public abstract class FfiHandleBase implements Disposable, AutoCloseable, RemoteParticipantRegistryDelegate {
    public abstract long getHandle();
}
