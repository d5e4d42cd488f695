/*
 * Deferred action that copies a Rust buffer's bytes, decodes them as UTF-8, frees the buffer in
 * every case, and passes the text to onTrackUnpublished.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class StringDeliveryThunk(
    private val target: RemoteDataTrackManagerDelegate,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        val text =
            try {
                val bytes = ByteArray(buffer.len.toInt())
                buffer.asByteBuffer()!!.get(bytes)
                String(bytes, Charsets.UTF_8)
            } finally {
                RustBuffer.free(buffer)
            }
        target.onTrackUnpublished(text)
    }
}
