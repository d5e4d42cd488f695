package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * sid arrives by value as a RustBuffer. Output goes to uniffiOutReturn and errors to
 * uniffiCallStatus.
 */
fun interface UniffiCallbackInterfaceRemoteDataTrackManagerDelegateMethod2 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        sid: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
