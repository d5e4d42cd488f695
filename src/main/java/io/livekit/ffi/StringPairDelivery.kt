package io.livekit.ffi

import unnamed.RustFutureDelegate

// Lifts both buffers to strings and hands them to the handler.
internal class StringPairDelivery(
    val handler: RustFutureDelegate,
    val firstBuffer: RustBuffer.ByValue,
    val secondBuffer: RustBuffer.ByValue,
) : () -> Unit {
    /**
     * The first buffer is lifted before the second, and the handler runs only after both lifts
     * return.
     */
    override fun invoke() {
        val local1 = StringConverter.lift(firstBuffer)
        val local2 = StringConverter.lift(secondBuffer)
        handler.deliver(local1, local2)
    }
}
