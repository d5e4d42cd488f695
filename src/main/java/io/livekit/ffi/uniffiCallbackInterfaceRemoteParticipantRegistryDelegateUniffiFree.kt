/*
 * Rust calls this when it drops a registry delegate handle, removing that entry from the shared
 * handleMap.
 */
package io.livekit.ffi

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(handle: Long) {
        RemoteParticipantRegistryDelegateConverter.handleMap.remove(handle)
    }
}
