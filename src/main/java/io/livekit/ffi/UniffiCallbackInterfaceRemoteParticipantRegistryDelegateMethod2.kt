package io.livekit.ffi

import com.sun.jna.Callback
import unnamed.InvalidHandleException

/**
 * Takes only the handle. The result comes back through the RustBuffer out parameter.
 */
fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
