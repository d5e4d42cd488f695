/*
 * Turns the error buffer of a failed call into a DelegateException by lifting it with
 * DelegateExceptionConverter.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;


public final class DelegateExceptionErrorHandler implements UniffiRustCallStatusErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (DelegateException) FfiCodec.lift(DelegateExceptionConverter.INSTANCE, byValue);
    }
}
