/*
 * Wraps a library-side incoming data-stream manager behind a long handle with reference counting.
 * The constructor puts the delegate into a handle map and passes its key and an optional size to
 * the library constructor. It then checks the call status and registers a cleaner. Each call to
 * abortAllStreams holds an extra reference while it runs and works on a cloned handle. close or
 * destroy drops the constructor's initial reference, and whichever step brings the count to zero
 * runs the cleaner.
 */
package io.livekit.ffi;

import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;



public final class IncomingDataStreamManager implements Disposable, AutoCloseable {
    /**
     * Set by the first destroy, so the initial reference is released once however often close or
     * destroy is called.
     */
    public final AtomicBoolean closed;
    /**
     * Starts at 1 for the owner, and each running call adds one. Zero means the object is
     * destroyed and no new call may start.
     */
    public final AtomicLong refCount;
    public final long handle;
    public final UniffiCleaner.Cleanable cleaner;

    public IncomingDataStreamManager(IncomingDataStreamManagerDelegate request, Long size) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib lib = UniffiLib.INSTANCE;
        long newHandle = lib.uniffi_livekit_ffi_fn_constructor_incomingdatastreammanager_new(Long.valueOf(IncomingDataStreamManagerDelegateConverter.handleMap.insert(request)),
                FfiCodec.lower(OptionalULongConverter.INSTANCE, size), status);
        // A failed status throws here, before any field is set or any cleaner is registered.
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
        this.closed = new AtomicBoolean(false);
        this.refCount = new AtomicLong(1L);
        this.handle = newHandle;
        this.cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(this.handle, 2));
    }

    public final void abortAllStreams() {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        // Retries the compare-and-set until it either claims a reference or sees zero. A thread
        // that loses the race rereads the count.
        while (true) {
            AtomicLong refCount = this.refCount;
            long count = refCount.get();
            if (count == 0L) {
                break;
            }
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(IncomingDataStreamManager.class.getSimpleName().concat(" call counter would overflow"));
            }
            // Example: a count of 1 becomes 2 for the call and falls back to 1 in finally. If
            // destroy ran meanwhile and lowered it to 1, the finally step reaches 0 and cleans.
            if (refCount.compareAndSet(count, 1L + count)) {
                try {
                    // If cloning throws, the finally block still returns the reference taken
                    // above.
                    long clonedHandle = cloneHandle();
                    UnexpectedCallErrorHandler errorHandler = UnexpectedCallErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_incomingdatastreammanager_abort_all_streams(clonedHandle, status);
                    UniffiCallHelpers.checkCallStatus(errorHandler, status);
                } finally {
                    if (refCount.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return;
            }
        }
        // Reached only when the count was zero, that is after the last reference was released.
        throw new IllegalStateException(IncomingDataStreamManager.class.getSimpleName().concat(" object has already been destroyed"));
    }

    @Override
    public final synchronized void close() {
        destroy();
    }

    @Override
    public final void destroy() {
        // The flag turns a second destroy into a no-op, so it cannot take away a reference that a
        // running call holds.
        if (this.closed.compareAndSet(false, true) && this.refCount.decrementAndGet() == 0L) {
            UniffiCleaner.Cleanable cleanable = this.cleaner;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }

    /**
     * Asks the library for a fresh handle to the same object. A handle of 0 is rejected before the
     * call.
     */
    public final long cloneHandle() {
        try {
            long currentHandle = this.handle;
            if (currentHandle == 0L) {
                throw new InternalException("uniffiCloneHandle() called on NoHandle object");
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long clonedHandle = UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_clone_incomingdatastreammanager(currentHandle,
                    status);
            UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
            return clonedHandle;
        } catch (Throwable thrown) {
            // Rethrows the throwable unchanged, checked exceptions included, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
