/*
 * Runs one of two suspending native calls on a WsConnection: kind 0 calls close and returns Unit,
 * and any other kind calls recv and lifts the result to a nullable ByteArray. Each call first pins
 * the object by raising its reference count. It then starts a native future with a cloned handle
 * and releases the count. Finally it awaits the future through UniffiCallHelpers.callRustFuture,
 * with errors mapped by WsClientException.errorHandler.
 */
package uniffi.livekit_net

import java.util.concurrent.atomic.AtomicLong

public class WsConnectionCall(
    private val handle: WsConnectionInterface,
    private val kind: Int,
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        // The cast throws ClassCastException if handle is any other WsConnectionInterface
        // implementation.
        val connection = handle as WsConnection
        // alloc a ref count for the duration of the call
        var ref: AtomicLong
        var gen: UniffiCleaner.Cleanable?
        while (true) {
            ref = connection.refCount
            gen = connection.cleanable
            var ov = ref.get()
            // A zero count means the object is already released and must not be touched, and
            // MAX_VALUE is refused so ov + 1 cannot wrap negative.
            if (ov == 0L) throw IllegalStateException(WsConnection::class.java.simpleName + " object has already been destroyed")
            if (ov == Long.MAX_VALUE) throw IllegalStateException(WsConnection::class.java.simpleName + " call counter would overflow")
            if (ref.compareAndSet(ov, ov + 1L)) break
        }
        when (kind) {
            0 -> {
                val frh =
                    try {
                        UniffiLib.uniffi_livekit_net_fn_method_wsconnection_close(connection.cloneHandle())
                    } finally {
                        // The count taken above is dropped even if starting the future throws, and
                        // the last holder cleans gen; for example, a count that went 1 to 2
                        // returns to 1 here.
                        if (ref.decrementAndGet() == 0L && gen != null) gen.clean()
                    }
                // The count covers only starting the future, and the await happens after it is
                // released.
                UniffiCallHelpers.callRustFuture(
                    frh,
                    { future, callback, continuation -> UniffiLib.ffi_livekit_net_rust_future_poll_void(future, callback, continuation) },
                    { future, status -> UniffiLib.ffi_livekit_net_rust_future_complete_void(future, status) },
                    { future -> UniffiLib.ffi_livekit_net_rust_future_free_void(future) },
                    { _: Unit -> Unit },
                    WsClientException.errorHandler,
                )
                return Unit
            }

            else -> {
                val frh =
                    try {
                        UniffiLib.uniffi_livekit_net_fn_method_wsconnection_recv(connection.cloneHandle())
                    } finally {
                        if (ref.decrementAndGet() == 0L && gen != null) gen.clean()
                    }
                // The completed RustBuffer is lifted by NullableByteArrayConverter, so a null
                // result reaches the caller as null.
                return UniffiCallHelpers.callRustFuture(
                    frh,
                    { future, callback, continuation -> UniffiLib.ffi_livekit_net_rust_future_poll_rust_buffer(future, callback, continuation) },
                    RustFutureCompleteRustBufferFn,
                    { future -> UniffiLib.ffi_livekit_net_rust_future_free_rust_buffer(future) },
                    { buf: RustBuffer.ByValue -> NullableByteArrayConverter.INSTANCE.lift(buf) as ByteArray? },
                    WsClientException.errorHandler,
                )
            }
        }
    }
}
