/*
 * Wraps a native connection handle and ties its release to a cleaner. The constructor registers
 * UniffiCleanAction, which frees the handle when the cleanable runs. cloneHandle asks the native
 * side for a fresh handle to pass across the boundary. close is guarded by wasDestroyed, so only
 * its first call decrements refCount.
 */
package uniffi.livekit_net;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;


public final class WsConnection implements AutoCloseable, WsConnectionInterface {
    /**
     * The native handle this object owns. 0 is the no-handle value that cloneHandle rejects and
     * the clean action skips.
     */
    public final long handle;
    public final UniffiCleaner.Cleanable cleanable;
    /**
     * Set once by close so that repeated closes do not decrement refCount again.
     */
    public final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Starts at 1 for the owner, and reaching 0 in close runs the cleanable.
     */
    public final AtomicLong refCount = new AtomicLong(1L);

    public WsConnection(long j) {
        this.handle = j;
        UniffiLib lib = UniffiLib.INSTANCE;
        // The clean action captures only the handle, not this object, so registering it does not
        // keep the wrapper reachable.
        this.cleanable = ((UniffiCleaner) UniffiLib.CLEANER.getValue()).register(this, new UniffiCleanAction(j));
    }

    /**
     * Returns a new handle from the native clone call instead of this object's own. A zero handle
     * throws InternalException.
     */
    public final long cloneHandle() {
        try {
            if (this.handle != 0) {
                UniffiRustCallStatus status = new UniffiRustCallStatus();
                long uniffi_livekit_net_fn_clone_wsconnection = UniffiLib.INSTANCE.uniffi_livekit_net_fn_clone_wsconnection(this.handle, status);
                UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
                return uniffi_livekit_net_fn_clone_wsconnection;
            }
            throw new InternalException("uniffiCloneHandle() called on NoHandle object");
        } catch (Throwable th) {
            // Errors from the native call are rethrown unchanged, without wrapping.
            throw rethrow(th);
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // compareAndSet lets only the first close proceed, so a second close does nothing.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.refCount.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable2 = this.cleanable;
                if (cleanable2 != null) {
                    // Running the cleanable frees the native handle.
                    cleanable2.clean();
                }
            }
        }
    }

    // Frees the native connection once the object is closed or unreachable.
    static final class UniffiCleanAction implements Runnable {
        private final long handle;

        UniffiCleanAction(long handle) {
            this.handle = handle;
        }

        @Override
        public void run() {
            // A zero handle has nothing to free.
            if (handle != 0L) {
                UniffiRustCallStatus status = new UniffiRustCallStatus();
                UniffiLib.INSTANCE.uniffi_livekit_net_fn_free_wsconnection(handle, status);
                UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
