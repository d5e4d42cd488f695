package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


// Lifts both buffers to strings and hands them to the handler.
internal class StringPairDelivery(
    val handler: IncomingDataStreamManagerDelegate,
    val firstBuffer: RustBuffer.ByValue,
    val secondBuffer: RustBuffer.ByValue,
) : () -> Unit {
    /**
     * The first buffer is lifted before the second, and the handler runs only after both lifts
     * return.
     */
    override fun invoke() {
        val local1 = StringConverter.INSTANCE.lift(firstBuffer)
        val local2 = StringConverter.INSTANCE.lift(secondBuffer)
        handler.onStreamClosed(local1, local2)
    }
}
