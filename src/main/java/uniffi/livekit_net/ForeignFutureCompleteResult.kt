package uniffi.livekit_net

import unnamed.RequestResult

class ForeignFutureCompleteResult(
    private val callback: UniffiForeignFutureCompleteRustBuffer,
    private val handle: Long,
) : (RequestResult) -> Unit {
    override fun invoke(result: RequestResult) {
        val lowedResult = RequestResultConverter.lower(result)
        // A freshly created status with no code set accompanies the lowered result.
        val ffiResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(lowedResult, UniffiRustCallStatus.ByValue())
        // write() copies the Kotlin fields into native memory before the struct crosses the
        // callback.
        ffiResult.write()
        callback.callback(handle, ffiResult)
    }
}
