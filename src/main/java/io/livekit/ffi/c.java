package io.livekit.ffi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Cleanable;
import unnamed.CleanupAction;
import unnamed.Destroyable;
import unnamed.NoHandleException;

/**
 * Owns one native handle. d counts users and starts at 1 for this owner, and cleanup runs only
 * when it reaches zero.
 */
public final class c implements Destroyable, AutoCloseable {
    public final AtomicBoolean c = new AtomicBoolean(false);
    public final AtomicLong d = new AtomicLong(1L);
    public final long a;
    public final Cleanable b;

    public c(long handle) {
        this.a = handle;
        UniffiLib companion = UniffiLib.a;
        // The cleanable returned here is what destroy() triggers.
        b = UniffiLib.a().a(this, new CleanupAction(handle, 0));
    }

    public final long c() {
        try {
            long handle = this.a;
            // Zero means there is no handle, so cloning is refused.
            if (handle == 0L) {
                throw new NoHandleException("uniffiCloneHandle() called on NoHandle object");
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long clonedHandle = UniffiLib.a.uniffi_livekit_ffi_fn_clone_bytestreamreader(handle, status);
            i0.a(w0.a, status);
            return clonedHandle;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final synchronized void close() {
        destroy();
    }

    @Override
    public final void destroy() {
        // compareAndSet makes repeated destroy() or close() calls drop this owner's count only
        // once.
        if (c.compareAndSet(false, true) && d.decrementAndGet() == 0L) {
            Cleanable cleanable = b;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
