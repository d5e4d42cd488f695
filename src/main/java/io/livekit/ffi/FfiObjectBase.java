package io.livekit.ffi;

import unnamed.Destroyable;
import unnamed.RemoteDataTrackManagerDelegate;

/**
 * Delegates of this type hand their own native handle to RemoteDataTrackManager.
 */
public abstract class FfiObjectBase implements Destroyable, AutoCloseable, RemoteDataTrackManagerDelegate {
    public abstract long getHandle();
}
