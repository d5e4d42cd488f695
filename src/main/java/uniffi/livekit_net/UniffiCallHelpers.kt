/*
 * Drives Rust futures from Kotlin coroutines and turns Rust call statuses into results or
 * exceptions. callRustFuture suspends on each poll and parks the continuation in
 * continuationHandleMap, so the continuation callback can resume it by handle. Once the future is
 * ready, it calls completeFunc, checks the status through checkCallStatus and lifts the value. The
 * future handle is freed whether this succeeds, throws or is cancelled.
 */
package uniffi.livekit_net

import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation

internal object UniffiCallHelpers {
    /**
     * Continuations waiting on a poll, keyed by the handle passed to pollFunc as callback data.
     */
    val continuationHandleMap = UniffiHandleMap<Continuation<Byte>>()
    val jobHandleMap = UniffiHandleMap<Job>()

    @JvmStatic
    fun <E : Throwable> checkCallStatus(
        errorHandler: UniffiRustCallStatusErrorHandler<E>,
        status: UniffiRustCallStatus,
    ) {
        if (status.isSuccess()) {
            return
        } else if (status.isError()) {
            throw errorHandler.lift(status.error_buf)
        } else if (status.isPanic()) {
            // A panic carries its message in error_buf, unless the buffer is empty.
            if (status.error_buf.len > 0) {
                val errorBuf = status.error_buf
                val message = try {
                    val bytes = ByteArray(errorBuf.len.toInt())
                    errorBuf.asByteBuffer()!!.get(bytes)
                    String(bytes, Charsets.UTF_8)
                } finally {
                    // The panic buffer is freed even if reading it fails; an error buffer is
                    // instead passed to errorHandler.lift.
                    RustBuffer.free(errorBuf)
                }
                throw InternalException(message)
            } else {
                throw InternalException("Rust panic")
            }
        } else {
            throw InternalException("Unknown rust call status: ${status.code}")
        }
    }

    suspend fun <T, F, E : Throwable> callRustFuture(
        handle: Long,
        pollFunc: (Long, uniffiRustFutureContinuationCallbackImpl, Long) -> Unit,
        completeFunc: (Long, UniffiRustCallStatus) -> F,
        freeFunc: (Long) -> Unit,
        liftFunc: (F) -> T,
        errorHandler: UniffiRustCallStatusErrorHandler<E>,
    ): T {
        try {
            // Poll until the future reports that it is ready (0).
            do {
                // Each pass registers a new continuation, so a poll result other than 0 simply
                // polls again.
                val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                    pollFunc(
                        handle,
                        uniffiRustFutureContinuationCallbackImpl,
                        continuationHandleMap.insert(continuation),
                    )
                }
            } while (pollResult != 0.toByte())
            val status = UniffiRustCallStatus()
            val ffiValue = completeFunc(handle, status)
            // completeFunc fills in status, so the check must come after it and before lifting.
            checkCallStatus(errorHandler, status)
            return liftFunc(ffiValue)
        } finally {
            freeFunc(handle)
        }
    }
}
