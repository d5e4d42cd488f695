package io.livekit.ffi;

import unnamed.Disposable;
import unnamed.FfiResource;

/**
 * Common type for resource wrappers that expose their handle through getHandle.
 */
public abstract class FfiResourceObject implements Disposable, AutoCloseable, FfiResource {
    public abstract long getHandle();
}
