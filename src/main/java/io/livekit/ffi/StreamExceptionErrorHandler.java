package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;


public final class StreamExceptionErrorHandler implements UniffiRustCallStatusErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue rbuf) {
        // The value from FfiCodec.liftAndFree must be a StreamException, or the cast throws.
        return (StreamException) FfiCodec.liftAndFree(StreamExceptionConverter.INSTANCE, rbuf);
    }
}
