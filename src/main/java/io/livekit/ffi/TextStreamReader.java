package io.livekit.ffi;

import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;


/**
 * Holds one native text stream reader handle. This class calls the registered cleanup at most
 * once, from the destroy that takes refCount to zero.
 */
public final class TextStreamReader implements Disposable, AutoCloseable {

  public final AtomicBoolean closed = new AtomicBoolean(false);

  public final AtomicLong refCount = new AtomicLong(1L);

  public final long handle;

  public final UniffiCleaner.Cleanable cleaner;

  public TextStreamReader(long handle) {
    this.handle = handle;
    cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(handle, 6));
  }

  // Clones the native text stream reader handle.
  public final long cloneHandle() {
    long handle = this.handle;
    long result;
    // Handle 0 marks an object with no native side, so cloning it throws.
    if (handle == 0L) {
      String message = "uniffiCloneHandle() called on NoHandle object";
      throw new InternalException(message);
    } else {
      UniffiRustCallStatus status = new UniffiRustCallStatus();
      result = UniffiLib.INSTANCE
          .uniffi_livekit_ffi_fn_clone_textstreamreader(
              handle,
              status
          );
      // The call status is checked with UnexpectedCallErrorHandler.INSTANCE handling an unexpected call error.
      UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
    }
    return result;
  }

  @Override
  public final synchronized void close() {
    destroy();
  }

  @Override
  public final void destroy() {
    // compareAndSet lets only the first destroy decrement refCount; later calls do nothing.
    if (closed.compareAndSet(false, true)) {
      if (refCount.decrementAndGet() == 0L) {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        if (cleanable != null) {
          cleanable.clean();
        }
      }
    }
  }
}
