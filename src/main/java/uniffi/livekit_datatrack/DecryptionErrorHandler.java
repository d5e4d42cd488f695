package uniffi.livekit_datatrack;

import unnamed.DecryptionException;

/**
 * Turns an error buffer from a decrypt call into a DecryptionException; lift frees the buffer.
 */
public final class DecryptionErrorHandler implements CallErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue error_buf) {
        error_buf.getClass();
        return (DecryptionException) FfiCodec.lift(DecryptionErrorConverter.instance, error_buf);
    }
}
