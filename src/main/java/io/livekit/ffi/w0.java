package io.livekit.ffi;

import unnamed.InvalidHandleException;

/**
 * Error handler that turns an unexpected call error into an exception.
 */
public final class w0 implements y0 {

  public static final w0 a = new w0();

  @Override
  public final Object a(RustBuffer.ByValue errorBuf) {
    r0.b(errorBuf);
    // Returned, not thrown; the caller decides when to throw it.
    return new InvalidHandleException("Unexpected CALL_ERROR");
  }
}
