package io.livekit.ffi

import unnamed.InvalidHandleException

public object `uniffiCallbackInterfaceRemoteParticipantRegistryDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    /**
     * Clones in the participant registry map, separate from the data track manager map.
     */
    @Throws(InvalidHandleException::class)
    override fun callback(handle: Long): Long = RemoteParticipantRegistryHandleMap.handleMap.clone(handle)
}
