/*
 * JNA callback taking only a Long handle, an out RustBuffer and a UniffiRustCallStatus. The
 * RustBuffer is not ByValue, so JNA passes it by pointer.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback

fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod2 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
