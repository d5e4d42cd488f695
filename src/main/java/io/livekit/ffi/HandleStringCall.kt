package io.livekit.ffi

import unnamed.RustFutureDelegate

internal class HandleStringCall(
    val delegate: RustFutureDelegate,
    val handle: Long,
    val value: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        delegate.complete(
            FfiHandle(handle),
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
