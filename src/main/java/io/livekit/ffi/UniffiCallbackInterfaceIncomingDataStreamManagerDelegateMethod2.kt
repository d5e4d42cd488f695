/*
 * JNA callback with a Long handle, by-value streamId and identity buffers, an out pointer and a
 * call status. The imported uniffi.livekit_common RustBuffer outranks this package's own, since
 * explicit imports win over same-package names.
 */
package io.livekit.ffi

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import com.sun.jna.Callback
import com.sun.jna.Pointer

fun interface UniffiCallbackInterfaceIncomingDataStreamManagerDelegateMethod2 : Callback {
    @Throws(InternalException::class)
    fun callback(
        uniffiHandle: Long,
        streamId: RustBuffer.ByValue,
        identity: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
