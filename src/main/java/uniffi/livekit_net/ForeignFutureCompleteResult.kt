/*
 * Reports a successful HttpResponse to the native side: the response is lowered into a RustBuffer
 * and sent, with a freshly built call status, to the callback under the stored handle.
 */
package uniffi.livekit_net


class ForeignFutureCompleteResult(
    private val callback: UniffiForeignFutureCompleteRustBuffer,
    private val handle: Long,
) : (HttpResponse) -> Unit {
    override fun invoke(result: HttpResponse) {
        val lowedResult = RequestConverter.INSTANCE.lower(result)
        val ffiResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(lowedResult, UniffiRustCallStatus.ByValue())
        ffiResult.write()
        callback.callback(handle, ffiResult)
    }
}
