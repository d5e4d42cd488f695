/*
 * Deferred action that wraps a stream handle in a TextStreamReader, decodes the Rust buffer as
 * UTF-8 text, frees the buffer in every case, and passes both the reader and the text to
 * onTextStreamOpened.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class StringDeliveryWithHandle(
    private val callbackTarget: IncomingDataStreamManagerDelegate,
    private val handle: Long,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        val reader = TextStreamReader(handle)
        val text =
            try {
                val bytes = ByteArray(buffer.len.toInt())
                buffer.asByteBuffer()!!.get(bytes)
                String(bytes, Charsets.UTF_8)
            } finally {
                RustBuffer.free(buffer)
            }
        callbackTarget.onTextStreamOpened(reader, text)
    }
}
