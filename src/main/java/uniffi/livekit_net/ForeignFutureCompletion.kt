/*
 * Runs the HTTP request task and routes its outcome to one of two callbacks: the lifted response
 * goes to the success completion, while a thrown Exception is turned into a call status and sent
 * to the error completion.
 */
package uniffi.livekit_net

import java.nio.charset.CodingErrorAction

class ForeignFutureCompletion(
    private val work: ForeignFutureLiftArgs,
    private val errorCallback: ForeignFutureCompleteStatus,
    private val successCallback: ForeignFutureCompleteResult,
) {
    suspend fun complete() {
        val result =
            try {
                work.invoke()
            } catch (e: Exception) {
                reportError(e)
                // Returning here keeps the success callback from also running after an error has
                // been reported.
                return@complete
            }
        successCallback.invoke(result)
    }

    private fun reportError(e: Exception) {
        // A WsClientException is lowered as a declared error with code 1. Any other exception becomes code
        // 2, carrying only its toString text as UTF-8.
        when (e) {
            is WsClientException -> {
                val buffer = ErrorConverter.INSTANCE.lower(e)
                val status = UniffiRustCallStatus.ByValue()
                // expected error
                status.code = 1
                status.error_buf = buffer
                errorCallback.invoke(status)
            }
            else -> {
                val bytes = FfiConverterString.toUtf8(e.toString())
                // The buffer is sized to the encoded byte count, e.g. 12 bytes for a 12-character
                // ASCII message, so the put fills it exactly.
                val buffer = RustBuffer.alloc(bytes.limit().toULong())
                buffer.asByteBuffer()!!.put(bytes)
                val status = UniffiRustCallStatus.ByValue()
                // unexpected error
                status.code = 2
                status.error_buf = buffer
                errorCallback.invoke(status)
            }
        }
    }
}
