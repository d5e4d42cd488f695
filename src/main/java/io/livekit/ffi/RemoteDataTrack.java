/*
 * Wraps a native remote data track handle and guards the info call with a reference count.
 * callCounter starts at 1 for the wrapper itself, each call takes an extra count, and destroy
 * gives up the initial one. Whoever drops the count to zero runs the registered cleaner, whether
 * that is destroy or the last call still in flight; after that, getInfo throws instead of touching
 * the released handle.
 */
package io.livekit.ffi;

import uniffi.livekit_common.RustBuffer;
import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;


public final class RemoteDataTrack implements Disposable, AutoCloseable {
    /**
     * Flipped once by destroy, so repeated destroy or close calls give up the initial count only
     * one time.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public final AtomicLong callCounter = new AtomicLong(1L);

    public final long handle;

    public final UniffiCleaner.Cleanable cleaner;

    public RemoteDataTrack(long handle) {
        this.handle = handle;
        UniffiLib uniffiLib = UniffiLib.INSTANCE;
        this.cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(handle, 4));
    }

    public final long cloneHandle() {
        try {
            long currentHandle = this.handle;
            // Zero marks an object with no native side, so there is nothing to clone.
            if (currentHandle == 0L) {
                throw new InternalException("uniffiCloneHandle() called on NoHandle object");
            }
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            long clonedHandle = UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_clone_remotedatatrack(currentHandle, status);
            UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
            return clonedHandle;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final DataTrackInfo getInfo() {
        UniffiCleaner.Cleanable cleanable = this.cleaner;
        // The call counter keeps the native handle alive for the duration of the call.
        while (true) {
            AtomicLong atomicLong = this.callCounter;
            long count = atomicLong.get();
            if (count == 0L) {
                break;
            }
            // Refuses to increment past Long.MAX_VALUE, so the count cannot wrap to a negative
            // value.
            if (count == Long.MAX_VALUE) {
                throw new IllegalStateException(RemoteDataTrack.class.getSimpleName().concat(" call counter would overflow"));
            }
            // If another thread changed the count between get and compareAndSet, the loop retries
            // with the fresh value instead of losing an increment.
            if (atomicLong.compareAndSet(count, 1L + count)) {
                RustBuffer.ByValue infoBuffer;
                try {
                    long clonedHandle = cloneHandle();
                    UnexpectedCallErrorHandler unexpectedErrorHandler = UnexpectedCallErrorHandler.INSTANCE;
                    UniffiRustCallStatus status = new UniffiRustCallStatus();
                    infoBuffer = UniffiLib.INSTANCE.uniffi_livekit_ffi_fn_method_remotedatatrack_info(clonedHandle, status);
                    UniffiCallHelpers.checkCallStatus(unexpectedErrorHandler, status);
                } finally {
                    // Releasing in finally keeps the count balanced even when the native call or
                    // status check throws; if destroy ran meanwhile, this decrement reaches zero
                    // and performs the cleanup.
                    if (atomicLong.decrementAndGet() == 0L && cleanable != null) {
                        cleanable.clean();
                    }
                }
                return (DataTrackInfo) FfiCodec.lift(DataTrackInfoConverter.INSTANCE, infoBuffer);
            }
        }
        // Reached only when the count was already zero, meaning destroy has released the handle.
        throw new IllegalStateException(RemoteDataTrack.class.getSimpleName().concat(" object has already been destroyed"));
    }

    @Override // io.livekit.ffi.Disposable
    public final void destroy() {
        // With no calls in flight the count goes from 1 to 0 and cleanup happens here; otherwise
        // the last in-flight call does it.
        if (this.closed.compareAndSet(false, true) && this.callCounter.decrementAndGet() == 0L) {
            UniffiCleaner.Cleanable cleanable = this.cleaner;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        destroy();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
