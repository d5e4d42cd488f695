/*
 * Wraps a library-side outgoing data-stream manager behind a long handle. The constructor puts
 * both delegates into their handle maps and passes the two keys to the library constructor. It
 * then checks the call status and registers a cleaner. The class has no call methods: close and
 * destroy release the constructor's initial reference, and reaching zero runs the cleaner.
 */
package io.livekit.ffi;

import uniffi.livekit_datatrack.UniffiRustCallStatus;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;


public final class OutgoingDataStreamManager implements Disposable, AutoCloseable {
    public final AtomicBoolean closed;
    public final AtomicLong refCount;
    public final long handle;
    public final UniffiCleaner.Cleanable cleaner;

    public OutgoingDataStreamManager(OutgoingDataStreamManagerDelegate sessionCloser, RemoteParticipantRegistryDelegate nativeCompressionAdapter) {
        UniffiRustCallStatus status = new UniffiRustCallStatus();
        UniffiLib lib = UniffiLib.INSTANCE;
        long closerHandle = OutgoingDataStreamManagerDelegateConverter.handleMap.insert(sessionCloser);
        long newHandle = lib.uniffi_livekit_ffi_fn_constructor_outgoingdatastreammanager_new(closerHandle,
                Long.valueOf(RemoteParticipantRegistryDelegateConverter.handleMap.insert(nativeCompressionAdapter)), status);
        // A failed status throws here, so fields are set and the cleaner is registered only after
        // the library call succeeds.
        UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
        this.closed = new AtomicBoolean(false);
        this.refCount = new AtomicLong(1L);
        this.handle = newHandle;
        this.cleaner = UniffiLib.CLEANER.getValue().register(this, new UniffiCleanAction(this.handle, 3));
    }

    @Override
    public final synchronized void close() {
        destroy();
    }

    @Override
    public final void destroy() {
        // The closed flag makes repeat calls no-ops, so the initial count of 1 is dropped once.
        // With no other counted holders, the first destroy cleans.
        if (this.closed.compareAndSet(false, true) && this.refCount.decrementAndGet() == 0L) {
            UniffiCleaner.Cleanable cleanable = this.cleaner;
            if (cleanable != null) {
                cleanable.clean();
            }
        }
    }
}
