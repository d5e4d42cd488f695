/*
 * Deferred action that lifts a Rust buffer into a byte array via FfiCodec.liftAndFree and passes
 * it to onSignalRequest.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class ByteArrayDeliveryThunk(
    private val target: RemoteDataTrackManagerDelegate,
    private val buffer: RustBuffer.ByValue,
) : () -> Unit {
    override fun invoke() {
        val payload: ByteArray = FfiCodec.liftAndFree(ByteArrayConverter.INSTANCE, buffer) as ByteArray
        target.onSignalRequest(payload)
    }
}
