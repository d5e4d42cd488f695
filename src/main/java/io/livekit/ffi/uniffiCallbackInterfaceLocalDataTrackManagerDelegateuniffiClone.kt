package io.livekit.ffi

import unnamed.InvalidHandleException

internal object `uniffiCallbackInterfaceLocalDataTrackManagerDelegate$uniffiClone` : UniffiCallbackInterfaceClone {
    @Throws(InvalidHandleException::class)
    override fun callback(`handle`: Long) : Long {
        // Uses the same map as the method callbacks, so a cloned handle resolves to the same
        // delegate.
        return FfiStreamBase.lock.clone(handle)
    }
}
