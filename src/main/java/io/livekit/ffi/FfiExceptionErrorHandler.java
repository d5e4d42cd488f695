package io.livekit.ffi;

import unnamed.FfiException;

/**
 * Turns a failed call's error buffer into an FfiException through ExceptionConverter.
 */
public final class FfiExceptionErrorHandler implements CallErrorHandler {
    @Override
    public final Object handleCallError(RustBuffer.ByValue value) {
        return (FfiException) FfiCodec.lift(ExceptionConverter.INSTANCE, value);
    }
}
