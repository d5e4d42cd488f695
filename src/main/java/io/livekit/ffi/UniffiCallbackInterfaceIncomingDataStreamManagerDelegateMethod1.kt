/*
 * JNA callback that native code can invoke with a Long handle, a Long reader, a by-value identity
 * buffer, a raw out pointer and a call-status struct.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod1 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        reader: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
