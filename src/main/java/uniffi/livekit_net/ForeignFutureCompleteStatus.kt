/*
 * Reports a failed foreign future: the callback gets the handle, an empty RustBuffer in place of a
 * result, and the given status carrying the error.
 */
package uniffi.livekit_net

class ForeignFutureCompleteStatus(
    private val callback: UniffiForeignFutureCompleteRustBuffer,
    private val handle: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(status: UniffiRustCallStatus.ByValue) {
        callback.callback(handle, UniffiForeignFutureResultRustBuffer.UniffiByValue(RustBuffer.ByValue(), status))
    }
}
