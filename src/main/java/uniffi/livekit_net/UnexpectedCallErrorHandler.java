package uniffi.livekit_net;

import unnamed.InvalidHandleException;

public final class UnexpectedCallErrorHandler implements CallStatusErrorHandler {
    public static final UnexpectedCallErrorHandler INSTANCE = new UnexpectedCallErrorHandler();

    @Override // uniffi.livekit_net.CallStatusErrorHandler
    public final Object lift(RustBuffer.ByValue errorBuf) {
        errorBuf.getClass();
        RustBuffer.Companion.getClass();
        // The buffer is freed unread, and every call error maps to the same generic exception.
        RustBufferHelper.freeRustBuffer(errorBuf);
        return new InvalidHandleException("Unexpected CALL_ERROR");
    }
}
