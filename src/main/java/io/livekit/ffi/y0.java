package io.livekit.ffi;

/**
 * Turns the error buffer of a failed Rust call into an error object.
 */
public interface y0 {
  /**
   * Implementations return the error object rather than throw it, as w0 does.
   */
  Object a(RustBuffer.ByValue errorBuf);
}
