/*
 * Unlike the Pointer-returning delegates, this callback gets no out pointer or status. Instead it
 * gets a UniffiForeignFutureCompleteVoid, a Long of callback data and a dropped-callback struct.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer

import com.sun.jna.Callback

fun interface UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        packets: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
    )
}
