package io.livekit.ffi

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    /**
     * Releases the map entry for this handle; unlike clone, it declares no InvalidHandleException.
     */
    override fun callback(handle: Long) {
        RemoteDataTrackManagerHandleMap.handleMap.free(handle)
    }
}
