/*
 * Removes an outgoing delegate handle from its map when Rust releases it.
 */
package io.livekit.ffi

internal object `uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`handle`: Long) {
        OutgoingDataStreamManagerDelegateConverter.handleMap.remove(handle)
    }
}
