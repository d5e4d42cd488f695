package io.livekit.ffi

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    /**
     * Releases the map entry for this handle; unlike clone, it declares no InternalException.
     */
    override fun callback(handle: Long) {
        RemoteDataTrackManagerDelegateConverter.handleMap.remove(handle)
    }
}
