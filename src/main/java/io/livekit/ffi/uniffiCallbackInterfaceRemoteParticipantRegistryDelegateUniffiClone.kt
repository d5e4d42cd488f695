/*
 * Rust calls this to duplicate a registry delegate handle, taking the new handle from the shared
 * handleMap.
 */
package io.livekit.ffi


public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    @Throws(InternalException::class)
    override fun callback(handle: Long): Long = RemoteParticipantRegistryDelegateConverter.handleMap.clone(handle)
}
