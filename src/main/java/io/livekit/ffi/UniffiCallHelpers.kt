/*
 * Bridges Rust call statuses and Rust futures into Kotlin coroutines. checkCallStatus either
 * returns normally or throws: a lifted error for an error status, and InternalException for a
 * panic or an unknown code. callRustFuture suspends once per poll, registers the continuation in
 * continuationHandle, and passes that handle to pollFunc. It keeps polling until the continuation
 * is resumed with 0. It then completes the future into a new status, checks that status, and lifts
 * the return value. The future is freed on success, error or cancellation.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal object UniffiCallHelpers {
    /**
     * Continuations suspended in callRustFuture, keyed by the handle that is passed to pollFunc.
     */
    internal val continuationHandle = UniffiHandleMap<CancellableContinuation<Byte>>()

    internal val continuationCallback = UniffiHandleMap<(Byte) -> Unit>()
    internal val jobHandle = UniffiHandleMap<kotlinx.coroutines.Job>()

    /**
     * Returns only on success. An error status is lifted by the handler and thrown, and a panic
     * throws InternalException.
     */
    @JvmStatic
    fun checkCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<*>, status: UniffiRustCallStatus) =
        when {
            status.isSuccess() -> Unit
            status.isError() -> throw errorHandler.lift(status.error_buf) as Throwable
            status.isPanic() -> {
                val message =
                    if (status.error_buf.len > 0) {
                        val buffer = status.error_buf
                        try {
                            val bytes = ByteArray(buffer.len.toInt())
                            buffer.asByteBuffer()!!.get(bytes)
                            String(bytes, Charsets.UTF_8)
                        } finally {
                            RustBuffer.free(buffer)
                        }
                    } else {
                        "Rust panic"
                    }
                throw InternalException(message)
            }
            else -> throw InternalException("Unknown rust call status: ${status.code}")
        }

    // Polls the Rust future until it is ready, then completes it, lifts the result and frees the future.
    suspend fun callRustFuture(
        rustFuture: Long,
        pollFunc: (
            Long,
            uniffiRustFutureContinuationCallbackImpl,
            Long,
        ) -> Unit,
        completeFunc: (Long, UniffiRustCallStatus) -> Any?,
        freeFunc: (Long) -> Unit,
        liftFunc: (Any?) -> Any?,
        errorHandler: UniffiRustCallStatusErrorHandler<*>,
    ): Any? =
        try {
            do {
                val result =
                    suspendCancellableCoroutine<Byte> { cont ->
                        pollFunc(
                            rustFuture,
                            uniffiRustFutureContinuationCallbackImpl,
                            continuationHandle.insert(cont),
                        )
                    }
            } while (result.toInt() != 0)
            // checkCallStatus throws on any non-success status, so liftFunc runs only after a
            // successful completion.
            val status = UniffiRustCallStatus()
            val returnValue = completeFunc(rustFuture, status)
            checkCallStatus(errorHandler, status)
            liftFunc(
                returnValue,
            )
        } finally {
            freeFunc(rustFuture)
        }
}
