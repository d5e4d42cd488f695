/*
 * Lifts the error buffer from a native call status into a WsClientException, leaving all decoding
 * to ErrorConverter.INSTANCE.
 */
package uniffi.livekit_net;


public final class ErrorCallStatusHandler implements UniffiRustCallStatusErrorHandler<WsClientException> {
    @Override // uniffi.livekit_net.UniffiRustCallStatusErrorHandler
    public final WsClientException lift(RustBuffer.ByValue errorBuf) {
        errorBuf.getClass();
        return (WsClientException) ErrorConverter.INSTANCE.lift(errorBuf);
    }
}
