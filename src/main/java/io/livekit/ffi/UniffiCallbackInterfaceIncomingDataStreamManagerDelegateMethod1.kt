package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * Same signature as Method0. Results come back through uniffiOutReturn and uniffiCallStatus.
 */
fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        reader: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
