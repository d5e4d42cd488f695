/*
 * Result slot whose return value is a whole RustBuffer, embedded inline ahead of the call status.
 * UniffiByValue lets JNA pass the combined struct by value.
 */
package uniffi.livekit_common

import com.sun.jna.Structure
import uniffi.livekit_datatrack.UniffiRustCallStatus

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultRustBuffer(
    @JvmField var returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultRustBuffer) {
        // Both instances then hold the same RustBuffer object, and so the same native data
        // pointer; no bytes are copied.
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    class UniffiByValue(
        returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultRustBuffer(returnValue, callStatus), Structure.ByValue
}
