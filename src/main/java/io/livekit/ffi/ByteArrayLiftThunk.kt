package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

import unnamed.PayloadHandler

/**
 * The target is stored and passed on with the buffer to be lifted.
 */
internal class ByteArrayLiftThunk(
    private val target: PayloadHandler,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        l.a(target, buffer)
    }
}
