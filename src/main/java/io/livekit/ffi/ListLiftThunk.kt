package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

import unnamed.PayloadHandler

/**
 * The target is not stored; only the buffer is passed on to be lifted.
 */
internal class ListLiftThunk(
    target: PayloadHandler,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        l.a(o, buffer)
        // Always fails once the payload has been lifted.
        throw NullPointerException()
    }
}
