package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;


/**
 * Error handler that turns an unexpected call error into an exception.
 */
public final class w0 implements UniffiRustCallStatusErrorHandler {

  public static final w0 a = new w0();

  @Override
  public final Object lift(RustBuffer.ByValue errorBuf) {
    RustBufferUtil.free(errorBuf);
    // Returned, not thrown; the caller decides when to throw it.
    return new InternalException("Unexpected CALL_ERROR");
  }
}
