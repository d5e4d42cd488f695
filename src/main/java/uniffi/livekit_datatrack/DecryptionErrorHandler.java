/*
 * Lifts a Rust error buffer into a DecryptionException through DecryptionErrorConverter;
 * FfiCodec.lift frees the buffer.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;


public final class DecryptionErrorHandler implements UniffiRustCallStatusErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue error_buf) {
        error_buf.getClass();
        return (DecryptionException) FfiCodec.lift(DecryptionErrorConverter.instance, error_buf);
    }
}
