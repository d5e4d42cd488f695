/*
 * Removes a local data track delegate handle from its map once Rust frees it.
 */
package io.livekit.ffi

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(`handle`: Long) {
        LocalDataTrackManagerDelegateConverter.handleMap.remove(handle)
    }
}
