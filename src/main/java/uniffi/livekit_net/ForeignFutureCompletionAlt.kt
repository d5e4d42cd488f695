/*
 * Runs the WebSocket connect task and completes the foreign future with its outcome: a connection
 * record goes to the success completion, a thrown Exception goes to the error completion as a call
 * status.
 */
package uniffi.livekit_net

import java.nio.charset.CodingErrorAction

class ForeignFutureCompletionAlt(
    private val work: ForeignFutureLiftBytes,
    private val errorCallback: ForeignFutureCompleteStatus,
    private val successCallback: ForeignFutureCompleteResultAlt,
) {
    suspend fun complete() {
        val result =
            try {
                // Only Exception is caught, so an Error thrown by the task propagates out of
                // complete and neither callback is invoked.
                work.invoke()
            } catch (e: Exception) {
                reportError(e)
                return@complete
            }
        successCallback.invoke(result)
    }

    private fun reportError(e: Exception) {
        // A WsClientException maps to code 1 with a lowered error buffer. Every other exception maps to code
        // 2 with its toString text.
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
                // The allocation equals the UTF-8 byte count, not the character count, so a
                // character such as é adds 2 bytes to the buffer.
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
