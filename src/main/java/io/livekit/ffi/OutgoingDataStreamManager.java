package io.livekit.ffi;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Cleanable;
import unnamed.Disposable;
import unnamed.HandleCleanupAction;
import unnamed.NativeCompressionAdapter;
import unnamed.SessionCloser;

/**
 * Follows the same lifecycle as the incoming manager: refCount starts at 1 for the owner, destroy
 * drops it once, and cleanup runs at 0.
 */
public final class OutgoingDataStreamManager implements Disposable, AutoCloseable {
    public final AtomicBoolean closed;
    public final AtomicLong refCount;
    public final long handle;
    public final Cleanable cleaner;

    public OutgoingDataStreamManager(SessionCloser sessionCloser, NativeCompressionAdapter nativeCompressionAdapter) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib lib = UniffiLib.INSTANCE;
        // The closer and the compression adapter are stored in their handle maps, and only the
        // keys are passed to the native constructor.
        long closerHandle = SessionCloserConverter.handleMap.insert(sessionCloser);
        long newHandle = lib.uniffi_livekit_ffi_fn_constructor_outgoingdatastreammanager_new(closerHandle,
                Long.valueOf(CompressionAdapterConverter.handleMap.insert(nativeCompressionAdapter)), status);
        UniffiCallHelpers.checkCallStatus(DefaultErrorHandler.INSTANCE, status);
        this.closed = new AtomicBoolean(false);
        this.refCount = new AtomicLong(1L);
        this.handle = newHandle;
        this.cleaner = UniffiLib.getCleaner().register(this, new HandleCleanupAction(this.handle, 3));
    }

    @Override
    public final synchronized void close() {
        destroy();
    }

    @Override
    public final void destroy() {
        // Only the first close or destroy releases the owner's reference. Later calls do nothing.
        if (this.closed.compareAndSet(false, true) && this.refCount.decrementAndGet() == 0L) {
            Cleanable cleanable = this.cleaner;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }
}
