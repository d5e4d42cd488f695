/*
 * Suspending body that lifts a buffer into a list of byte arrays and hands it to
 * onPacketsAvailable.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

internal class ListLiftCoroutine(
    private val delegate: OutgoingDataStreamManagerDelegate,
    private val buffer: RustBuffer.ByValue,
) {
    suspend fun run() {
        delegate.onPacketsAvailable(FfiCodec.liftAndFree(ByteArrayListConverter.INSTANCE, buffer) as List<ByteArray>)
    }
}
