package io.livekit.ffi

import unnamed.DataHandler

internal class ByteArrayDeliveryThunk(
    private val target: DataHandler,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        // The buffer is not freed here; it is handed whole to the lift call.
        val payload: ByteArray = l.a(f, buffer)
        target.onBytes(payload)
    }
}
