package io.livekit.ffi;

import unnamed.Disposable;
import unnamed.RustFutureDelegate;

/**
 * Common type for delegate wrappers that expose their handle through getHandle.
 */
public abstract class FfiDelegateObject implements Disposable, AutoCloseable, RustFutureDelegate {
    public abstract long getHandle();
}
