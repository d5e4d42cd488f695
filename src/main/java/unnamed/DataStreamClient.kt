/*
 * Wraps a native data stream handle for a room, creating it lazily under a lock and destroying it
 * on close. Callers reach the handle through withHandle, which logs and drops ordinary failures.
 * Suspend calls go through runOnIo, so their work runs on the IO dispatcher and their errors
 * arrive as DataStreamFailure. openTextWriter keeps a native writer alive by raising its call
 * counter around the native info call. After close, no new handle is created and the coroutine
 * scope is cancelled.
 */
package unnamed

import io.livekit.ffi.UniffiLib
import io.livekit.ffi.UniffiRustCallStatus

import java.io.Closeable
import java.util.Collections
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class DataStreamClient(
    val room: io.livekit.android.room.a,
    lifecycleOwner: LifecycleOwner,
    val resourceProvider: ResourceProvider
) : Closeable {

    var ffiInstance: io.livekit.ffi.k0? = null
    var ffiDataStreams: io.livekit.ffi.g0? = null
    /**
     * Only close sets this, and it is read under the lock, so once it is true getOrCreateHandle
     * returns null.
     */
    var closed: Boolean = false
    var handleFactory: Function0<Any?> = DefaultFactories.defaultHandleFactory
    var onError: Function1<Exception, Any?> = MappingLambda.defaultOnError
    var resultMapper: Function1<Exception, Any?> = MappingLambda.defaultResultMapper
    var onClose: Function0<Any?> = DefaultFactories.defaultOnClose
    val dispatcher: CoroutineDispatcher
    val scope: CoroutineScope
    /**
     * Both maps are wrapped with Collections.synchronizedMap, so single calls are synchronized but
     * iteration still needs the map's own lock; LinkedHashMap keeps insertion order.
     */
    val writers: MutableMap<Any?, Any?>
    val readers: MutableMap<Any?, Any?>
    /**
     * Guards closed, ffiDataStreams and ffiInstance; each method here that touches those fields
     * holds this lock.
     */
    val lock: Any

    init {
        this.dispatcher = Dispatchers.IO
        // SupervisorJob keeps one failed child coroutine from cancelling its siblings.
        this.scope = CoroutineScope(SupervisorJob().plus(this.dispatcher))
        this.writers = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
        this.readers = Collections.synchronizedMap(LinkedHashMap<Any?, Any?>())
        this.lock = Any()
        val owner = lifecycleOwner
        owner.register(this@DataStreamClient)
    }

    /**
     * Returns true when a handle was found, even if function then threw a non-cancellation
     * exception, which is logged at WARN as "Failed to <action>." and dropped. Returns false when
     * there is no handle, as after close or when create is false and none exists yet. Cancellation
     * is rethrown.
     */
    fun withHandle(
        function: Function1<io.livekit.ffi.g0, Any?>,
        action: String,
        create: Boolean
    ): Boolean {
        synchronized(this.lock) {
            var candidate: io.livekit.ffi.g0?
            if (create) {
                // getOrCreateHandle takes the same lock again; JVM monitors are reentrant, so this
                // does not block.
                candidate = getOrCreateHandle()
            } else {
                candidate = ffiDataStreams
            }
            val handle = candidate
            if (handle != null) {
                try {
                    function.invoke(handle)
                } catch (exception: Exception) {
                    val error = exception
                    if (error is CancellationException) {
                        throw error
                    }
                    val configLevel = LogConfig.minLevel
                    val level = LogLevel.WARN
                    // Logs only when WARN is at or above the configured minimum level.
                    if (level.compareTo(LogConfig.minLevel) >= 0) {
                        AbstractTaskAdapter.log(level, error, "Failed to $action.")
                    }
                }
                return true
            } else {
                return false
            }
        }
    }

    fun getOrCreateHandle(): io.livekit.ffi.g0? {
        synchronized(this.lock) {
            val isClosed = closed
            if (isClosed) {
                return null
            }
            val existing = ffiDataStreams
            if (existing != null) {
                return existing
            }
            val factory = FfiHandleFactory(this, 0)
            // A null result is not stored, so the next call tries to create the handle again.
            val created = resourceProvider.tryCreate("Data streams", factory) as io.livekit.ffi.g0?
            if (created != null) {
                ffiDataStreams = created
                return created
            }
            return null
        }
    }

    override fun close() {
        // Cancelled before the lock is taken, so coroutines are signalled to stop without waiting
        // for the lock.
        this.scope.cancel()
        synchronized(this.lock) {
            this.closed = true
            val instance1 = this.ffiDataStreams
            if (instance1 != null) {
                instance1.destroy()
            }
            // Fields are cleared after destroy, so a second close finds nulls and destroys nothing
            // twice.
            this.ffiDataStreams = null
            val instance2 = this.ffiInstance
            if (instance2 != null) {
                instance2.destroy()
            }
            this.ffiInstance = null
        }
    }

    suspend fun openTextWriter(options: StreamTextOptions): StringSuspendCall? {
        val writer = runOnIo(StreamSuspendLambda(this@DataStreamClient, options, null, 2)) as io.livekit.ffi.v0
        val cleanable = writer.b
        val refCount = writer.d
        // Compare-and-set loop that raises the writer's call counter by one. A value of 0 means
        // the writer is destroyed and MAX_VALUE would overflow; both are passed to
        // ThrowHelper.throwIllegalStateMessage. Otherwise 3 becomes 4, for example, and a lost
        // race rereads the value and tries again.
        while (true) {
            val expect = refCount.get()
            if (expect == 0L) {
                val name = io.livekit.ffi.v0::class.java.getSimpleName()
                ThrowHelper.throwIllegalStateMessage("$name object has already been destroyed")
                return null
            } else if (expect == Long.MAX_VALUE) {
                val name = io.livekit.ffi.v0::class.java.getSimpleName()
                ThrowHelper.throwIllegalStateMessage("$name call counter would overflow")
                return null
            } else {
                val status = 1L + expect
                if (refCount.compareAndSet(expect, status)) {
                    break
                }
            }
        }
        val lifted = io.livekit.ffi.l.a(io.livekit.ffi.e0.a, try {
            val handle = writer.c()
            val onError = io.livekit.ffi.UnexpectedCallErrorHandler.INSTANCE
            val callStatus = UniffiRustCallStatus()
            val result = UniffiLib.a.uniffi_livekit_ffi_fn_method_textstreamwriter_info(handle, callStatus)
            io.livekit.ffi.i0.a(onError, callStatus)
            result
        } finally {
            // The counter is lowered even if the native call fails, and whichever call brings it
            // to 0 runs the cleanable.
            if (refCount.decrementAndGet() == 0L) {
                if (cleanable != null) {
                    cleanable.clean()
                }
            }
        }) as TextStreamWriterInfo
        StreamInfoMapper.toStreamInfo(lifted, EncryptionType.NONE)
        return StringSuspendCall(WriterCloseAction(this, writer))
    }

    /**
     * Cancellation passes through unchanged so that coroutine cancellation still works; any other
     * exception is turned into a DataStreamFailure by toStreamException.
     */
    suspend fun runOnIo(function: suspend () -> Any?): Any? {
        try {
            return withContext(dispatcher, IoCallLambda(function, 1, null))
        } catch (e: Exception) {
            if (e !is CancellationException) {
                throw DataStreamClient.toStreamException(e)
            } else {
                throw e
            }
        }
    }

    companion object {
        /**
         * An existing DataStreamFailure is returned as is. Each listed AppException subtype maps
         * to a DataStreamFailure, or to a DataStreamCancelled for two of them, and four carry over
         * their reason or message. An unlisted AppException throws NoWhenBranchMatchedException.
         * Any other exception is wrapped with a "Data stream call failed: " message and kept as
         * the cause.
         */
        fun toStreamException(e: Exception): DataStreamFailure {
            if (e is DataStreamFailure) {
                return e
            }
            if (e is AppException) {
                when (e) {
                    is ReasonException2 -> return DataStreamFailure(e.reason)
                    is ReasonException -> return DataStreamFailure(e.reason)
                    is DecompressionException -> return DataStreamFailure("Decompression failed")
                    is StreamEmptyException -> return DataStreamFailure("")
                    is EmptyMessageException4 -> return DataStreamCancelled("")
                    is BlankMessageException -> return DataStreamCancelled("")
                    is EmptyMessageException5 -> return DataStreamFailure(null as String?)
                    is WrappedStreamException -> return DataStreamFailure(e.message)
                    is UnknownStreamException -> return DataStreamFailure("")
                    is EmptyMessageException3 -> return DataStreamFailure("")
                    is StreamLimitException -> return DataStreamFailure("")
                    is StreamStateException -> return DataStreamFailure("")
                    is StreamFinishedException -> return DataStreamFailure("")
                    is StreamAbortedException -> return DataStreamFailure("")
                    is StreamMessageException -> return DataStreamFailure(e.reason)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            val sr = DataStreamFailure(ComposeNodeHelpers.exceptionMessage("Data stream call failed: ", e))
            sr.initCause(e)
            return sr
        }
    }
}
