/*
 * Runs a task that has no result and reports only how it ended: success invokes the success
 * completion with Unit, and any Exception becomes a code 2 status.
 */
package uniffi.livekit_net

import java.nio.charset.CodingErrorAction

class ForeignFutureErrorOnly(
    private val work: WsConnectionCall,
    private val errorCallback: VoidCompletion,
    private val successCallback: VoidSuccessCompletion,
) {
    suspend fun complete() {
        val result =
            try {
                work.invoke()
            } catch (e: Exception) {
                // There is no code 1 branch here, so every caught exception is reported as
                // unexpected, carrying only its toString text.
                val bytes = FfiConverterString.toUtf8(e.toString())
                val buffer = RustBuffer.alloc(bytes.limit().toULong())
                buffer.asByteBuffer()!!.put(bytes)
                val status = UniffiRustCallStatus.ByValue()
                // unexpected error
                status.code = 2
                status.error_buf = buffer
                errorCallback.invoke(status)
                return@complete
            }
        successCallback.invoke(Unit)
    }
}
