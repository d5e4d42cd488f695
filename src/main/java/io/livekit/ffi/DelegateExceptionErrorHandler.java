package io.livekit.ffi;

import unnamed.DelegateException;

/**
 * Turns a failed call's error buffer into a DelegateException through DelegateExceptionConverter.
 */
public final class DelegateExceptionErrorHandler implements CallErrorHandler {
    @Override
    public final Object handleCallError(RustBuffer.ByValue byValue) {
        return (DelegateException) FfiCodec.lift(DelegateExceptionConverter.INSTANCE, byValue);
    }
}
