package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;


/**
 * Turns a failed call's error buffer into an DelegateException through ExceptionConverter.
 */
public final class FfiExceptionErrorHandler implements UniffiRustCallStatusErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue value) {
        return (DelegateException) FfiCodec.lift(DelegateExceptionConverter.INSTANCE, value);
    }
}
