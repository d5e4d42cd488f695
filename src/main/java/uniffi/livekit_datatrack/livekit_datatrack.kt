// Runtime types of the livekit_datatrack bindings (uniffi-bindgen's standard names), written from
// what the bindings in this package call.
package uniffi.livekit_datatrack

import com.sun.jna.Callback
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import uniffi.livekit_common.RustBuffer

// Unchecked, since the Java side of these bindings throws it without declaring it.
class InternalException(message: String) : kotlin.RuntimeException(message)

/**
 * Builds the error object from a failed call's error buffer and returns it; the caller decides
 * whether to throw it.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

/**
 * Foreign objects handed to Rust. Handles are odd, so they never clash with Rust's even handles.
 */
class UniffiHandleMap<T : Any> {
    /**
     * ConcurrentHashMap lets insert, get and remove run from several threads at once.
     */
    val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    fun insert(obj: T): Long {
        // Handles go 1, 3, 5 and so on, because getAndAdd returns the old value and then steps the
        // counter by 2.
        val handle = counter.getAndAdd(2)
        map[handle] = obj
        return handle
    }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    /**
     * Removing a handle that was never inserted or was already removed throws, as get does.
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
     * The task runs once value becomes unreachable, unless clean runs it earlier.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

private class UniffiJnaCleanable(private val cleanable: com.sun.jna.internal.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

internal fun UniffiCleaner.Companion.create(): UniffiCleaner = UniffiJnaCleaner()

/**
 * size.toLong() keeps the bits, so a size above Long.MAX_VALUE becomes negative.
 */
internal fun RustBuffer.Companion.alloc(size: ULong): RustBuffer.ByValue = RustBufferHelper.allocRustBuffer(size.toLong())

internal fun RustBuffer.Companion.free(buf: RustBuffer.ByValue) = RustBufferHelper.freeRustBuffer(buf)

object FfiConverterString {
    @JvmStatic
    fun toUtf8(value: String): ByteBuffer =
        Charsets.UTF_8.newEncoder().run {
            // With REPORT, an unpaired surrogate makes encode throw a CharacterCodingException
            // instead of writing a replacement.
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(value))
        }

    @JvmStatic
    fun write(value: String, buf: ByteBuffer) {
        val byteBuf = toUtf8(value)
        // The 4-byte length counts UTF-8 bytes, not chars. For example, "héllo" writes 6, then 6
        // bytes, 10 bytes in all.
        buf.putInt(byteBuf.limit())
        buf.put(byteBuf)
    }
}

object FfiConverterByteArray : FfiConverter {
    /**
     * The size is a 4-byte length prefix plus the bytes, so a 3-byte array needs 7.
     */
    override fun allocationSize(obj: Any?): Long = 4L + (obj as ByteArray).size

    override fun read(byteBuffer: ByteBuffer): Any {
        // A negative length throws NegativeArraySizeException. A length past the buffer's
        // remaining bytes makes get throw BufferUnderflowException.
        val bytes = ByteArray(byteBuffer.getInt())
        byteBuffer.get(bytes)
        return bytes
    }

    override fun write(obj: Any?, byteBuffer: ByteBuffer) {
        val bytes = obj as ByteArray
        byteBuffer.putInt(bytes.size)
        byteBuffer.put(bytes)
    }
}

interface EncryptionProvider {
    fun encrypt(payload: ByteArray): EncryptedPayload
}

interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

interface UniffiCallbackInterfaceClone : Callback {
    fun callback(handle: Long): Long
}

/**
 * Instead of returning a value, the callback writes its result into uniffiOutReturn and its
 * outcome into uniffiCallStatus.
 */
interface UniffiCallbackInterfaceDecryptionProviderMethod0 : Callback {
    fun callback(
        uniffiHandle: Long,
        payload: RustBuffer.ByValue,
        senderIdentity: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}

interface UniffiCallbackInterfaceEncryptionProviderMethod0 : Callback {
    fun callback(
        uniffiHandle: Long,
        payload: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}

internal object uniffiCallbackInterfaceDecryptionProvider {
    /**
     * The field order free, clone, decrypt must match the native struct. The object holds the
     * callbacks so they stay reachable.
     */
    internal val vtable = UniffiVTableCallbackInterfaceDecryptionProvider.UniffiByValue(
        UniffiCallbackInterfaceDecryptionProviderFree,
        UniffiCallbackInterfaceDecryptionProviderClone,
        UniffiCallbackInterfaceDecryptionProviderDecrypt,
    )
}

/**
 * The schema encoding variants; only MessageAppLog carries data.
 */
abstract class AppLog

/**
 * The fixed variants are singletons, so they can be told apart by identity.
 */
object FirstAppLog : AppLog()

object SecondAppLog : AppLog()

object ThirdAppLog : AppLog()

object FourthAppLog : AppLog()

object FifthAppLog : AppLog()

object SixthAppLog : AppLog()

class MessageAppLog(@JvmField val message: String) : AppLog()
