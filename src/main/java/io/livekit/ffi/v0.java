package io.livekit.ffi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Cleanable3;
import unnamed.Destroyable;
import unnamed.HandleCleanupAction;
import unnamed.InvalidHandleException;

/**
 * Holds one native text stream writer handle. This class calls the registered cleanup at most
 * once, from the destroy that takes d to zero.
 */
public final class v0 implements Destroyable, AutoCloseable {

  public final AtomicBoolean c = new AtomicBoolean(false);

  public final AtomicLong d = new AtomicLong(1L);

  public final long a;

  public final Cleanable3 b;

  public v0(long a) {
    this.a = a;
    b = UniffiLib.a().a(this, new HandleCleanupAction(a, 7));
  }

  // Clones the native text stream writer handle.
  public final long c() {
    long handle = this.a;
    long result;
    // Handle 0 marks an object with no native side, so cloning it throws.
    if (handle == 0L) {
      String message = "uniffiCloneHandle() called on NoHandle object";
      throw new InvalidHandleException(message);
    } else {
      UniffiRustCallStatus status = new UniffiRustCallStatus();
      result = UniffiLib.a
          .uniffi_livekit_ffi_fn_clone_textstreamwriter(
              handle,
              status
          );
      // The call status is checked with w0.a handling an unexpected call error.
      i0.a(w0.a, status);
    }
    return result;
  }

  @Override
  public final synchronized void close() {
    destroy();
  }

  @Override
  public final void destroy() {
    // compareAndSet lets only the first destroy decrement d; later calls do nothing.
    if (c.compareAndSet(false, true)) {
      if (d.decrementAndGet() == 0L) {
        Cleanable3 cleanable = this.b;
        if (cleanable != null) {
          cleanable.clean();
        }
      }
    }
  }
}
