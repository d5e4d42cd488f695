/*
 * Rust calls this to duplicate a delegate handle; the new handle comes from the shared handleMap.
 */
package io.livekit.ffi


public object `uniffiCallbackInterfaceRemoteDataTrackManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    @Throws(InternalException::class)
    override fun callback(handle: Long): Long = RemoteDataTrackManagerDelegateConverter.handleMap.clone(handle)
}
