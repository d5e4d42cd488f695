package io.livekit.ffi

import com.sun.jna.Callback
import com.sun.jna.Pointer
import unnamed.InvalidHandleException

/**
 * JNA matches native arguments by position, so the parameter order must stay as it is.
 */
fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod0 : Callback {
    /**
     * Declares InvalidHandleException in the JVM signature so Java callers see it.
     */
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        reader: Long,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
