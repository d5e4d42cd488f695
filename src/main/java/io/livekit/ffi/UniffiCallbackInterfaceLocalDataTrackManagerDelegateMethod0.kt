package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * request arrives by value as a RustBuffer. Output goes to uniffiOutReturn and errors to
 * uniffiCallStatus.
 */
fun interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod0 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        request: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
