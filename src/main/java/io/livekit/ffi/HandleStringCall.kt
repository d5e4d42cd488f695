/*
 * Decodes a Rust-owned UTF-8 buffer into a String, freeing the buffer even if decoding throws,
 * then passes it to the delegate's onByteStreamOpened with a ByteStreamReader for the handle.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class HandleStringCall(
    val delegate: IncomingDataStreamManagerDelegate,
    val handle: Long,
    val value: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        delegate.onByteStreamOpened(
            ByteStreamReader(handle),
            try {
                val bytes = ByteArray(value.len.toInt())
                value.asByteBuffer()!!.get(bytes)
                String(bytes, Charsets.UTF_8)
            } finally {
                RustBuffer.free(value)
            },
        )
    }
}
