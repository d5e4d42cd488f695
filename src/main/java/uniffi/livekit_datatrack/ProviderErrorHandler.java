package uniffi.livekit_datatrack;

import unnamed.ProviderException;

/**
 * Turns an error buffer into a ProviderException; lift frees the buffer.
 */
public final class ProviderErrorHandler implements CallErrorHandler {
    @Override
    public final Object lift(RustBuffer.ByValue error_buf) {
        error_buf.getClass();
        return (ProviderException) FfiCodec.lift(ProviderErrorConverter.instance, error_buf);
    }
}
