/*
 * Reports a successful WsConnectionRecord to the native side by lowering it into a RustBuffer and
 * passing it with the stored handle to the callback.
 */
package uniffi.livekit_net


class ForeignFutureCompleteResultAlt(
    private val callback: UniffiForeignFutureCompleteRustBuffer,
    private val handle: Long,
) : (WsConnectionRecord) -> Unit {
    override fun invoke(result: WsConnectionRecord) {
        val lowedResult = WsConnectionConverter.INSTANCE.lower(result)
        val ffiResult = UniffiForeignFutureResultRustBuffer.UniffiByValue(lowedResult, UniffiRustCallStatus.ByValue())
        // Copies the struct's Java fields into native memory so the callback reads the lowered
        // buffer and status.
        ffiResult.write()
        callback.callback(handle, ffiResult)
    }
}
