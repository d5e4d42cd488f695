/*
 * Decodes the UTF-8 identity buffer, frees it in a finally block, then returns the delegate's
 * client protocol number for that identity.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer


internal class RemoteClientProtocolCall(
    val delegate: RemoteParticipantRegistryDelegate,
    val identity: RustBuffer.ByValue,
) : () -> Int {
    override fun invoke(): Int {
        val value = try {
            val bytes = ByteArray(identity.len.toInt())
            identity.asByteBuffer()!!.get(bytes)
            String(bytes, Charsets.UTF_8)
        } finally {
            RustBuffer.free(identity)
        }

        return delegate.remoteClientProtocol(value)
    }
}
