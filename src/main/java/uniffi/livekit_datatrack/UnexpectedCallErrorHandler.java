/*
 * Handles a status error from a call that declares no error type.
 */
package uniffi.livekit_datatrack;

import uniffi.livekit_common.RustBuffer;


public final class UnexpectedCallErrorHandler implements UniffiRustCallStatusErrorHandler {
    public static final UnexpectedCallErrorHandler instance = new UnexpectedCallErrorHandler();

    @Override
    public final Object lift(RustBuffer.ByValue error_buf) {
        error_buf.getClass();
        // The buffer is freed without being read, since no converter applies. checkCallStatus
        // throws the returned InternalException.
        RustBufferHelper.freeRustBuffer(error_buf);
        return new InternalException("Unexpected CALL_ERROR");
    }
}
