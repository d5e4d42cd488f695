/*
 * Turns a Rust-owned identity buffer into a String and returns the delegate's capability list for
 * that participant.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class RemoteCapabilitiesCall(
    val delegate: RemoteParticipantRegistryDelegate,
    val identity: RustBuffer.ByValue,
) : () -> List<PeerFeature> {
    override fun invoke(): List<PeerFeature> {
        val value = try {
            val bytes = ByteArray(identity.len.toInt())
            identity.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            // The buffer is freed before the delegate runs, even if decoding throws.
            RustBuffer.free(identity)
        }

        return delegate.remoteCapabilities(value)
    }
}
