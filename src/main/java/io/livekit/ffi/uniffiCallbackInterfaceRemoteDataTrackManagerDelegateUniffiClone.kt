package io.livekit.ffi

import unnamed.InvalidHandleException

public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    /**
     * The Long returned by the handle map's clone goes straight back to Rust as the new handle.
     */
    @Throws(InvalidHandleException::class)
    override fun callback(handle: Long): Long = RemoteDataTrackManagerHandleMap.handleMap.clone(handle)
}
