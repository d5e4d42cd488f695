/*
 * Chooses its action by kind. Kind 0 runs a SuspendAction directly. Kind 1 asks a byte stream
 * reader for its next result through the LiveKit FFI. Any other kind does the same with a text
 * stream reader and converts the text to UTF-8 bytes. Both reader branches raise the handle's call
 * count before the native call, lower it afterwards, and pass the returned future to a polling
 * helper.
 */
package unnamed

import io.livekit.ffi.UniffiLib
import io.livekit.ffi.c
import io.livekit.ffi.u0
import kotlin.text.Charsets

class ReaderNextLambda(
    val kind: Int,
    val self: Any
) {

    suspend fun run(): Any? {
        when (kind) {
            0 -> return (self as SuspendAction)()
            1 -> {
                val reader = self as c
                // Take a call reference on the native handle before using it.
                while (true) {
                    // A count of zero ends the call through ThrowHelper before any native code
                    // runs. So does Long.MAX_VALUE, because adding one to it would overflow.
                    val current = reader.d.get()
                    if (current == 0L) {
                        ThrowHelper.throwIllegalStateMessage(
                            c::class.java.simpleName + " object has already been destroyed"
                        )
                        return null
                    }
                    if (current == Long.MAX_VALUE) {
                        ThrowHelper.throwIllegalStateMessage(
                            c::class.java.simpleName + " call counter would overflow"
                        )
                        return null
                    }
                    // compareAndSet fails if another thread changed the count after it was read,
                    // and the loop then retries. For example, it reads 3, another call raises the
                    // count to 4, CAS(3,4) fails, and the next pass tries CAS(4,5).
                    if (reader.d.compareAndSet(current, current + 1L)) break
                }

                val future = try {
                    UniffiLib.a.uniffi_livekit_ffi_fn_method_bytestreamreader_next(reader.c())
                } finally {
                    // finally returns the reference even when the native call throws. Whichever
                    // caller brings the count down to zero calls clean() on b, if b is present.
                    if (reader.d.decrementAndGet() == 0L) {
                        reader.b?.clean()
                    }
                }
                // The future handle goes to i0.b along with the byte-reader poll, free and
                // error-handler helpers, and the result is returned unchanged.
                return io.livekit.ffi.i0.b(
                    future,
                    RustFuturePolls.forByteReader,
                    io.livekit.ffi.a.a,
                    ByteReaderFutureFree.INSTANCE,
                    io.livekit.ffi.b.a,
                    FfiErrorHandlers.DEFAULT
                )
            }
            else -> {
                // Follows the same counting steps as the byte branch, but on a u0 handle.
                val reader = self as u0
                // Take a call reference on the native handle before using it.
                while (true) {
                    val current = reader.d.get()
                    if (current == 0L) {
                        ThrowHelper.throwIllegalStateMessage(
                            u0::class.java.simpleName + " object has already been destroyed"
                        )
                        return null
                    }
                    if (current == Long.MAX_VALUE) {
                        ThrowHelper.throwIllegalStateMessage(
                            u0::class.java.simpleName + " call counter would overflow"
                        )
                        return null
                    }
                    if (reader.d.compareAndSet(current, current + 1L)) break
                }

                val future = try {
                    UniffiLib.a.uniffi_livekit_ffi_fn_method_textstreamreader_next(reader.c())
                } finally {
                    if (reader.d.decrementAndGet() == 0L) {
                        reader.b?.clean()
                    }
                }
                // A null result stays null. Otherwise the string is encoded as UTF-8, so "héllo"
                // becomes 6 bytes because é takes two.
                val value = io.livekit.ffi.i0.b(
                    future,
                    RustFuturePolls.forTextReader,
                    io.livekit.ffi.s0.a,
                    TextReaderFutureFree.INSTANCE,
                    io.livekit.ffi.t0.a,
                    FfiErrorHandlers.DEFAULT
                ) as String?
                return value?.toByteArray(Charsets.UTF_8)
            }
        }
    }
}
