// Runtime types of the livekit_ffi bindings (uniffi-bindgen's standard names), written from what
// the bindings in this package call. RustBuffer and UniffiRustCallStatus are livekit_common's and
// livekit_datatrack's.
package io.livekit.ffi

import com.sun.jna.Callback
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiForeignFutureResultVoid

// Unchecked, since the Java side of these bindings throws it without declaring it.
class InternalException(message: String) : kotlin.RuntimeException(message)

/**
 * Foreign objects handed to Rust. Handles are odd, so they never clash with Rust's even handles.
 */
class UniffiHandleMap<T : Any> {
    val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(1)

    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(2)
        map[handle] = obj
        return handle
    }

    fun clone(handle: Long): Long {
        val obj = map[handle] ?: throw InternalException("UniffiHandleMap.clone: Invalid handle")
        return insert(obj)
    }

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap.get: Invalid handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: Invalid handle")
}

interface Disposable {
    fun destroy()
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

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        UniffiJnaCleanable(cleaner.register(value, cleanUpTask))
}

private class UniffiJnaCleanable(private val cleanable: com.sun.jna.internal.Cleaner.Cleanable) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}

internal fun UniffiCleaner.Companion.create(): UniffiCleaner = UniffiJnaCleaner()

internal fun RustBuffer.Companion.alloc(size: ULong): RustBuffer.ByValue = RustBufferUtil.alloc(size.toLong())

internal fun RustBuffer.Companion.free(buf: RustBuffer.ByValue) = RustBufferUtil.free(buf)

object FfiConverterString {
    @JvmStatic
    fun toUtf8(value: String): ByteBuffer =
        Charsets.UTF_8.newEncoder().run {
            onMalformedInput(CodingErrorAction.REPORT)
            encode(CharBuffer.wrap(value))
        }

    @JvmStatic
    fun write(value: String, buf: ByteBuffer) {
        val byteBuf = toUtf8(value)
        buf.putInt(byteBuf.limit())
        buf.put(byteBuf)
    }
}

interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}

interface UniffiForeignFutureDroppedCallback : Callback {
    fun callback(handle: Long)
}

interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}

interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureResultVoid.UniffiByValue)
}

/**
 * What a remote participant supports (PeerFeature in the LiveKit SDK's adapter).
 */
enum class PeerFeature { PACKET_TRAILER, COMPRESSION_DEFLATE_RAW }

/**
 * The callback interfaces Rust calls into; Kotlin objects implement them.
 */
interface IncomingDataStreamManagerDelegate {
    fun onByteStreamOpened(reader: ByteStreamReader, identity: String)

    fun onTextStreamOpened(reader: TextStreamReader, identity: String)

    fun onStreamClosed(streamId: String, identity: String)
}

interface LocalDataTrackManagerDelegate {
    fun onSignalRequest(request: ByteArray)

    fun onPacketsAvailable(packets: List<ByteArray>)
}

interface OutgoingDataStreamManagerDelegate {
    suspend fun onPacketsAvailable(packets: List<ByteArray>)
}

interface RemoteDataTrackManagerDelegate {
    fun onSignalRequest(request: ByteArray)

    fun onTrackPublished(track: RemoteDataTrack)

    fun onTrackUnpublished(sid: String)
}

interface RemoteParticipantRegistryDelegate {
    fun remoteClientProtocol(identity: String): Int

    fun remoteCapabilities(identity: String): List<PeerFeature>

    fun remoteIdentities(): List<String>
}

/**
 * End-to-end encryption of a stream, as in LiveKit's protocol (written as ordinal + 1).
 */
enum class EncryptionType { NONE, GCM, CUSTOM }

/**
 * The frame encoding of a data track: eight fixed variants (tags 1 to 8) and a custom one (tag 9).
 */
abstract class FrameEncoding

object FirstFrameEncoding : FrameEncoding()

object SecondFrameEncoding : FrameEncoding()

object ThirdFrameEncoding : FrameEncoding()

object FourthFrameEncoding : FrameEncoding()

object FifthFrameEncoding : FrameEncoding()

object SixthFrameEncoding : FrameEncoding()

object SeventhFrameEncoding : FrameEncoding()

object EighthFrameEncoding : FrameEncoding()

class CustomFrameEncoding(@JvmField val name: String) : FrameEncoding()

/**
 * The object interface RemoteDataTrackManager implements.
 */
interface RemoteDataTrackManagerInterface

/**
 * Errors of the data-track manager calls; each variant carries a message (tags 1 to 4, see TaggedExceptionBaseConverter).
 */
open class TaggedExceptionBase(message: String) : Exception(message) {
    companion object {
        @JvmField
        val INSTANCE: UniffiRustCallStatusErrorHandler<TaggedExceptionBase> =
            object : UniffiRustCallStatusErrorHandler<TaggedExceptionBase> {
                override fun lift(errorBuf: RustBuffer.ByValue) = FfiCodec.liftAndFree(TaggedExceptionBaseConverter.INSTANCE, errorBuf) as TaggedExceptionBase
            }
    }
}

class TaggedException2(message: String) : TaggedExceptionBase(message)

class TaggedException3(message: String) : TaggedExceptionBase(message)

class TaggedException4(message: String) : TaggedExceptionBase(message)

// The payload-free variants of StreamException; StreamExceptionConverter gives each its tag.
class UnknownStreamException : StreamException()

class StreamStateException : StreamException()

class StreamEmptyException : StreamException()

class StreamFinishedException : StreamException()

class InvalidStreamException : StreamException()

class DecompressionException : StreamException()

class StreamAbortedException : StreamException()

class WrappedStreamException(
    @JvmField val firstType: EncryptionType,
    @JvmField val secondType: EncryptionType,
) : StreamException()

/**
 * What a text stream does to the message it refers to, as in LiveKit's protocol (ordinal + 1).
 */
enum class StreamOperation { CREATE, UPDATE, DELETE, REACTION }
