package uniffi.livekit_net

import java.nio.charset.CodingErrorAction

// Runs the work and hands its result or its error to the foreign future callbacks.
internal suspend fun foreignFutureCoroutine(
    work: WsConnectionCall,
    errorCallback: ForeignFutureCompleteStatus,
    completeCallback: ByteArrayCompletion,
) {
    val out = try {
        work()
    } catch (e: Exception) {
        // Only WsClientException is lowered with ErrorConverter under code 1; any other exception
        // gets code 2, with its toString() text as UTF-8.
        if (e is WsClientException) {
            // Expected error, serialize it into a `RustBuffer`.
            val rustBuffer = ErrorConverter.INSTANCE.lower(e)
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = (1).toByte()
            callStatus.error_buf = rustBuffer
            errorCallback(callStatus)
        } else {
            // Unexpected error, convert its description to a `RustBuffer`.
            val rustBuffer = FfiConverterString.toUtf8(e.toString()).let { encoded ->
                RustBuffer.alloc(encoded.limit().toULong()).apply {
                    // The buffer is sized to the encoded byte count, so this put fills it exactly.
                    asByteBuffer()!!.put(encoded)
                }
            }
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = (2).toByte()
            callStatus.error_buf = rustBuffer
            errorCallback(callStatus)
        }
        // Return here so that completeCallback never runs after an error was reported.
        return
    }
    completeCallback(out as ByteArray?)
}
