package uniffi.livekit_net;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Cleanable2;
import unnamed.InvalidHandleException;
import unnamed.LongArgLambda;
import unnamed.NativeHandleBase;
import unnamed.UniffiCleaner;

/**
 * Wraps a native connection handle. The reference count starts at 1, and the cleanable runs only
 * when the count reaches zero.
 */
public final class WsConnection implements AutoCloseable, NativeHandleBase {
    public final long handle;
    public final Cleanable2 cleanable;
    public final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    public final AtomicLong refCount = new AtomicLong(1L);

    public WsConnection(long j) {
        this.handle = j;
        UniffiLib lib = UniffiLib.INSTANCE;
        // This cleanable is what close() runs once the count drops to zero.
        this.cleanable = ((UniffiCleaner) UniffiLib.CLEANER.getValue()).register(this, new LongArgLambda(j, 8));
    }

    /**
     * Returns a new handle from the native clone call instead of this object's own. A zero handle
     * throws InvalidHandleException.
     */
    public final long cloneHandle() {
        try {
            if (this.handle != 0) {
                UniffiRustCallStatus status = new UniffiRustCallStatus();
                long uniffi_livekit_net_fn_clone_wsconnection = UniffiLib.INSTANCE.uniffi_livekit_net_fn_clone_wsconnection(this.handle, status);
                UniffiCallHelpers.checkCallStatus(UnexpectedCallErrorHandler.INSTANCE, status);
                return uniffi_livekit_net_fn_clone_wsconnection;
            }
            throw new InvalidHandleException("uniffiCloneHandle() called on NoHandle object");
        } catch (Throwable th) {
            // Rethrows the throwable unchanged, so checked exceptions escape without being
            // declared.
            throw rethrow(th);
        }
    }

    @Override // java.lang.AutoCloseable
    public final synchronized void close() {
        // compareAndSet makes repeated close() calls no-ops; only the first one decrements
        // refCount.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.refCount.decrementAndGet() == 0) {
                Cleanable2 cleanable2 = this.cleanable;
                if (cleanable2 != null) {
                    cleanable2.clean();
                }
            }
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
