package unnamed

import java.util.concurrent.atomic.AtomicLong
import uniffi.livekit_net.UniffiLib
import uniffi.livekit_net.b0
import uniffi.livekit_net.c0
import uniffi.livekit_net.d0
import uniffi.livekit_net.s
import uniffi.livekit_net.v

public class WsConnectionCall(
    private val handle: NativeHandleBase,
    private val kind: Int,
) : suspend () -> Any? {
    /**
     * Each call pins the native handle by raising its call counter first, so the object cannot be
     * freed while the native method is running.
     */
    override suspend fun invoke(): Any? {
        val h = handle as d0
        // alloc a ref count for the duration of the call
        var ref: AtomicLong
        var gen: Cleanable2?
        while (true) {
            ref = h.d
            gen = h.b
            var ov = ref.get()
            // A count of zero means destruction has already completed, so no new call may start.
            if (ov == 0L) throw IllegalStateException(d0::class.java.simpleName + " object has already been destroyed")
            // This refuses to increment past Long.MAX_VALUE so the counter can never wrap to a
            // negative value.
            if (ov == Long.MAX_VALUE) throw IllegalStateException(d0::class.java.simpleName + " call counter would overflow")
            // If another thread changed the count between the read and here, the loop rereads it
            // and tries again.
            if (ref.compareAndSet(ov, ov + 1L)) break
        }
        when (kind) {
            0 -> {
                val frh =
                    try {
                        UniffiLib.a.uniffi_livekit_net_fn_method_wsconnection_close(h.c())
                    } finally {
                        // The counter is released in finally, so a native call that throws still
                        // drops its reference; the caller that reaches zero runs the cleanup.
                        if (ref.decrementAndGet() == 0L && gen != null) gen.clean()
                    }
                // The future is polled only after the counter is released, so the handle is not
                // held while awaiting.
                s.b(
                    frh,
                    CallResultType.forClose,
                    ErrorHandlerConverter.forClose,
                    MultiActionLambda.freeRustVoidAction,
                    MultiActionLambda.unitAction,
                    v.a,
                )
                return Unit
            }

            else -> {
                val frh =
                    try {
                        UniffiLib.a.uniffi_livekit_net_fn_method_wsconnection_recv(h.c())
                    } finally {
                        if (ref.decrementAndGet() == 0L && gen != null) gen.clean()
                    }
                return s.b(
                    frh,
                    CallResultType.forRecv,
                    b0.a,
                    MultiActionLambda.freeRustBufferAltAction,
                    c0.a,
                    IoDispatcher.errorHandler,
                )
            }
        }
    }
}
