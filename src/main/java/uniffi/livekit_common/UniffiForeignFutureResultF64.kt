/*
 * Result slot for a native call that yields a Double, with the value placed ahead of its call
 * status. uniffiSetValue copies both fields, and UniffiByValue passes the struct by value.
 */
package uniffi.livekit_common

import com.sun.jna.Structure
import uniffi.livekit_datatrack.UniffiRustCallStatus

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF64(
    @JvmField var returnValue: Double = 0.0,
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF64) {
        returnValue = other.returnValue
        // Only the reference is copied, so later changes to the status show through both structs.
        callStatus = other.callStatus
    }

    class UniffiByValue(
        returnValue: Double = 0.0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultF64(returnValue, callStatus), Structure.ByValue
}
