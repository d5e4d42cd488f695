/*
 * Gives Rust the handle returned by the outgoing delegate handle map's clone for the handle it
 * passes in.
 */
package io.livekit.ffi


internal object `uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    @Throws(InternalException::class)
    override fun callback(`handle`: Long) : Long {
        return OutgoingDataStreamManagerDelegateConverter.handleMap.clone(handle)
    }
}
