package io.livekit.ffi;

import unnamed.Disposable;
import unnamed.FfiService;

/**
 * Common type for service wrappers that expose their handle through getHandle.
 */
public abstract class FfiServiceObject implements Disposable, AutoCloseable, FfiService {
    public abstract long getHandle();
}
