/*
 * Handles call statuses whose error buffer has no defined content: it frees the buffer and returns
 * a generic InternalException without decoding anything.
 */
package uniffi.livekit_net;


public final class UnexpectedCallErrorHandler implements UniffiRustCallStatusErrorHandler<InternalException> {
    public static final UnexpectedCallErrorHandler INSTANCE = new UnexpectedCallErrorHandler();

    @Override // uniffi.livekit_net.UniffiRustCallStatusErrorHandler
    public final InternalException lift(RustBuffer.ByValue errorBuf) {
        errorBuf.getClass();
        RustBuffer.Companion.getClass();
        // The buffer is freed before returning because its contents are never decoded.
        RustBufferHelper.freeRustBuffer(errorBuf);
        return new InternalException("Unexpected CALL_ERROR");
    }
}
