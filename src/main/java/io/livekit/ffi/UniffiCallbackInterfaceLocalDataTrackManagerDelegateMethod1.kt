/*
 * JNA callback for a Long handle and a packets buffer passed inline by value, followed by an
 * untyped out Pointer and a UniffiRustCallStatus.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceLocalDataTrackManagerDelegateMethod1 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        packets: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
