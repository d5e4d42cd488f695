package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;


/**
 * Turns an error buffer into a EncryptionException; lift frees the buffer.
 */
public final class ProviderErrorHandler implements UniffiRustCallStatusErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue error_buf) {
        error_buf.getClass();
        return (EncryptionException) FfiCodec.lift(ProviderErrorConverter.instance, error_buf);
    }
}
