package io.livekit.ffi;

import unnamed.Destroyable;
import unnamed.RemoteParticipantRegistryDelegate;

/**
 * Same as FfiObjectBase, but for RemoteParticipantRegistryDelegate implementations.
 */
public abstract class FfiHandleBase implements Destroyable, AutoCloseable, RemoteParticipantRegistryDelegate {
    public abstract long getHandle();
}
