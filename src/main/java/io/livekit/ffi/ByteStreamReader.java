/*
 * Wraps a native byte-stream reader handle for the Rust bindings. The constructor registers a
 * clean action for the handle, cloneHandle asks the native side for a second handle, and close or
 * destroy give up this owner's reference. The closed flag lets destroy decrement refCount once
 * however often it is called, and close goes through the same path under the object's lock.
 */
package io.livekit.ffi;

import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;


/**
 * Owns one native handle. refCount counts users and starts at 1 for this owner, and cleanup runs only
 * when it reaches zero.
 */
public final class ByteStreamReader implements Disposable, AutoCloseable {
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicLong refCount = new AtomicLong(1L);
    public final long handle;
    public final UniffiCleaner.Cleanable cleaner;

    public ByteStreamReader(long handle) {
        this.handle = handle;
        UniffiLib companion = UniffiLib.INSTANCE;
        // The cleanable is kept so destroy can run the clean action itself once refCount reaches
        // zero.
        cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(handle, 0));
    }

    public final long cloneHandle() {
        try {
            long handle = this.handle;
            // A zero handle means there is no native object, so cloning is refused before any
            // native call.
            if (handle == 0L) {
                throw new InternalException("uniffiCloneHandle() called on NoHandle object");
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long clonedHandle = UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_clone_bytestreamreader(handle, status);
            // The status filled in by the native call is checked before returning, so a failed
            // call does not hand back its handle.
            UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
            return clonedHandle;
        } catch (Throwable thrown) {
            // Any exception from the native path, checked or not, leaves unwrapped through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public final synchronized void close() {
        destroy();
    }

    @Override
    public final void destroy() {
        // Only the first caller wins the compareAndSet, so later or racing calls do nothing.
        // Example: with refCount at 1 it drops to 0 and cleanup runs; if refCount had been raised
        // to 2, it drops to 1 and cleanup waits.
        if (closed.compareAndSet(false, true) && refCount.decrementAndGet() == 0L) {
            UniffiCleaner.Cleanable cleanable = cleaner;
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
