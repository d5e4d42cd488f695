package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;

/**
 * Turns the error buffer of a failed Rust call into an error object.
 */
public interface UniffiRustCallStatusErrorHandler<E> {
  /**
   * Implementations return the error object rather than throw it, as UnexpectedCallErrorHandler does.
   */
  E lift(RustBuffer.ByValue errorBuf);
}
