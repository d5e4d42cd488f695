/*
 * JNA callback with a by-value identity buffer. uniffiOutReturn is a plain RustBuffer, which JNA
 * passes as a pointer to the struct rather than inline.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback

fun interface UniffiCallbackInterfaceRemoteParticipantRegistryDelegateMethod1 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: RustBuffer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
