package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

/**
 * JNA matches native arguments by position, so the parameter order must stay as it is.
 */
fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 : Callback {
    /**
     * Declares InternalException in the JVM signature so Java callers see it.
     */
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        reader: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
