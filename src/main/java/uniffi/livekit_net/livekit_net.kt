// Runtime types of the livekit_net bindings (uniffi-bindgen's standard names), written from what
// the bindings in this package call.
package uniffi.livekit_net

import com.sun.jna.Callback
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

// Unchecked, since the Java side of these bindings throws it without declaring it.
class InternalException(message: String) : kotlin.RuntimeException(message)

interface UniffiRustCallStatusErrorHandler<E> {
    /**
     * Returns the error object built from the buffer rather than throwing it.
     */
    fun lift(error_buf: RustBuffer.ByValue): E
}

/**
 * Foreign objects handed to Rust. Handles are odd, so they never clash with Rust's even handles.
 */
class UniffiHandleMap<T : Any> {
    val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    fun insert(obj: T): Long {
        // The counter starts at 1 and steps by 2, so handles are 1, 3, 5 and so on.
        val handle = counter.getAndAdd(2)
        map[handle] = obj
        return handle
    }

    /**
     * The object gets a second handle. With 1 mapped, clone(1) returns 3 for the same object, and
     * each handle then needs its own remove.
     */
    fun clone(handle: Long): Long {
        val obj = map[handle] ?: throw InternalException("UniffiHandleMap.clone: Invalid handle")
        return insert(obj)
    }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    /**
     * Throws for a handle that was never inserted or was already removed.
     */
    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
}

interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object
}

private class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = com.sun.jna.internal.Cleaner.getCleaner()

    /**
     * Wraps JNA's cleaner; the task runs when value becomes unreachable or when clean is called.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

private class UniffiJnaCleanable(private val cleanable: com.sun.jna.internal.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

internal fun UniffiCleaner.Companion.create(): UniffiCleaner = UniffiJnaCleaner()

/**
 * A size above Long.MAX_VALUE turns negative in toLong().
 */
internal fun RustBuffer.Companion.alloc(size: ULong): RustBuffer.ByValue = RustBufferHelper.allocRustBuffer(size.toLong())

internal fun RustBuffer.Companion.free(buf: RustBuffer.ByValue) = RustBufferHelper.freeRustBuffer(buf)

object FfiConverterString {
    @JvmStatic
    fun toUtf8(value: String): ByteBuffer =
        Charsets.UTF_8.newEncoder().run {
            // REPORT makes encode throw on an unpaired surrogate rather than substitute a
            // replacement.
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(value))
        }

    @JvmStatic
    fun write(value: String, buf: ByteBuffer) {
        val byteBuf = toUtf8(value)
        // The length prefix counts encoded bytes. For example, "ab€" is 3 chars but 5 bytes, so it
        // writes 5 and then the bytes.
        buf.putInt(byteBuf.limit())
        buf.put(byteBuf)
    }
}

/**
 * Rust calls this back with the data passed at poll time and a poll result byte.
 */
interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}

interface UniffiForeignFutureDroppedCallback : Callback {
    fun callback(handle: Long)
}

interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

/**
 * These hand Rust the outcome of a foreign future, passing back the callbackData that Rust
 * supplied.
 */
interface UniffiForeignFutureCompleteRustBuffer : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureResultRustBuffer.UniffiByValue)
}

interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureResultVoid.UniffiByValue)
}

/**
 * Implemented in Kotlin and called from Rust.
 */
interface HttpClient {
    suspend fun request(method: HttpMethod, url: String, headers: List<Header>, body: ByteArray): HttpResponse
}

interface WsClient {
    /**
     * timeoutMs is a ULong, so it cannot be negative, and values above Long.MAX_VALUE still fit.
     */
    suspend fun connect(url: String, headers: List<Header>, timeoutMs: ULong): WsConnectionRecord
}

interface WsConnectionInterface

/**
 * HTTP request methods, written on the wire as ordinal + 1 (order assumed).
 */
enum class HttpMethod { GET, POST, PUT, DELETE, PATCH, HEAD, OPTIONS }

internal object uniffiCallbackInterfaceHttpClient {
    /**
     * The order free, clone, request must match the native struct. Keeping the table in an object
     * keeps its JNA callbacks reachable.
     */
    internal val vtable = UniffiVTableCallbackInterfaceHttpClient.UniffiByValue(
        `uniffiCallbackInterfaceHttpClient$uniffiFree`,
        `uniffiCallbackInterfaceHttpClient$uniffiClone`,
        `uniffiCallbackInterfaceHttpClient$request`,
    )
}

internal object uniffiCallbackInterfaceWsClient {
    /**
     * WsClient uses the same layout: free, clone, then connect.
     */
    internal val vtable = UniffiVTableCallbackInterfaceWsClient.UniffiByValue(
        `uniffiCallbackInterfaceWsClient$uniffiFree`,
        `uniffiCallbackInterfaceWsClient$uniffiClone`,
        `uniffiCallbackInterfaceWsClient$connect`,
    )
}

internal object uniffiCallbackInterfaceWsConnection {
    /**
     * Free and clone come first, then send, recv and closeConnection, in the native struct's
     * order.
     */
    internal val vtable = UniffiVTableCallbackInterfaceWsConnection.UniffiByValue(
        `uniffiCallbackInterfaceWsConnection$uniffiFree`,
        `uniffiCallbackInterfaceWsConnection$uniffiClone`,
        `uniffiCallbackInterfaceWsConnection$send`,
        `uniffiCallbackInterfaceWsConnection$recv`,
        `uniffiCallbackInterfaceWsConnection$closeConnection`,
    )
}
