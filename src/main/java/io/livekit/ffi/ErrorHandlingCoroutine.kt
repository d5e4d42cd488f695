/*
 * Runs a ListLiftCoroutine body and reports its outcome through one of two foreign-future
 * callbacks. A DelegateException becomes status code 1, with the exception lowered into the error
 * buffer. Any other Exception becomes code 2, with its toString text UTF-8 encoded into a newly
 * allocated RustBuffer. When an Exception is caught, only onErrorStatus is called, with the built
 * status; otherwise only onSuccess is called, with the body's Unit result.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import java.nio.charset.CodingErrorAction

internal class ErrorHandlingCoroutine(
    private val body: ListLiftCoroutine,
    private val onErrorStatus: ForeignFutureStatusCallback,
    private val onSuccess: ForeignFutureSuccessCallback,
) {
    suspend fun invokeSuspend() {
        var error: UniffiRustCallStatus.ByValue? = null

        val result =
            try {
                body.run()
            } catch (e: Exception) {
                when (e) {
                    is DelegateException -> {
                        error =
                            UniffiRustCallStatus.ByValue().apply {
                                // expected error, lowered into the buffer
                                code = 1
                                error_buf =
                                    FfiCodec.lower(DelegateExceptionConverter.INSTANCE, e)
                            }
                    }
                    else -> {
                        error =
                            UniffiRustCallStatus.ByValue().apply {
                                // unexpected error, its text goes into the buffer
                                code = 2

                                error_buf =
                                    FfiConverterString
                                        .toUtf8(
                                            e.toString(),
                                        ).let { buffer ->
                                            RustBuffer.alloc(buffer.limit().toULong()).apply {
                                                // The buffer is allocated with exactly the encoded
                                                // length, so put copies the whole message into it.
                                                this.asByteBuffer()!!.put(buffer)
                                            }
                                        }
                            }
                    }
                }
                // The catch yields null, so result is null only when error was set.
                null
            }

        if (error != null) {
            onErrorStatus(error)
        } else {
            onSuccess(result!!)
        }
    }
}
