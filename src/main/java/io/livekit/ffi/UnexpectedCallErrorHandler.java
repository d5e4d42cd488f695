package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;


/**
 * Error handler that turns an unexpected call error into an exception.
 */
public final class UnexpectedCallErrorHandler implements UniffiRustCallStatusErrorHandler {

  public static final UnexpectedCallErrorHandler INSTANCE = new UnexpectedCallErrorHandler();

  @Override
  public final Object lift(RustBuffer.ByValue errorBuf) {
    RustBufferUtil.free(errorBuf);
    // Returned, not thrown; the caller decides when to throw it.
    return new InternalException("Unexpected CALL_ERROR");
  }
}
