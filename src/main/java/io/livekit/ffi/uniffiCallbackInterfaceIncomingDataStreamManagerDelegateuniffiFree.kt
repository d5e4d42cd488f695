/*
 * Drops a delegate handle from the handle map when Rust releases it.
 */
package io.livekit.ffi

internal object `uniffiCallbackInterfaceIncomingDataStreamManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`handle`: Long) {
        IncomingDataStreamManagerDelegateConverter.handleMap.remove(handle)
    }
}
