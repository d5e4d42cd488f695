/*
 * Sends only a call status for the handle, paired with an empty result buffer, so the status is
 * the only payload that reaches the callback.
 */
package uniffi.livekit_net

class ForeignFutureCompleteStatusAlt(
    private val callback: UniffiForeignFutureCompleteRustBuffer,
    private val handle: Long,
) : (UniffiRustCallStatus.ByValue) -> Unit {
    override fun invoke(status: UniffiRustCallStatus.ByValue) {
        callback.callback(handle, UniffiForeignFutureResultRustBuffer.UniffiByValue(RustBuffer.ByValue(), status))
    }
}
