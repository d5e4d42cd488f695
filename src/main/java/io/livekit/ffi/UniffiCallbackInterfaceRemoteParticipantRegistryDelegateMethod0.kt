package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.ptr.IntByReference
import unnamed.InvalidHandleException

/**
 * uniffiOutReturn is an IntByReference, so the result written back is a 32-bit Int.
 */
fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod0 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: IntByReference,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
