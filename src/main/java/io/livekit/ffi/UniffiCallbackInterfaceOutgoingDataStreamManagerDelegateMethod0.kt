package io.livekit.ffi

import com.sun.jna.Callback
import unnamed.InvalidHandleException

/**
 * Takes no call status and returns nothing directly. It receives uniffiFutureCallback,
 * uniffiCallbackData and uniffiOutDroppedCallback instead.
 */
fun interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 : Callback {
    @Throws(InvalidHandleException::class)
    fun callback(
        uniffiHandle: Long,
        packets: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
    )
}
