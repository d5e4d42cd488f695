package io.livekit.ffi

import com.sun.jna.Callback
import unnamed.InvalidHandleException

/**
 * As a plain Structure parameter, uniffiOutReturn is passed by reference and not as a raw Pointer.
 */
fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
