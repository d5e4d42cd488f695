/*
 * Result slot for a native call that yields a Float. The value is laid out first and its call
 * status second. UniffiByValue lets JNA pass the whole struct by value.
 */
package uniffi.livekit_common

import com.sun.jna.Structure
import uniffi.livekit_datatrack.UniffiRustCallStatus

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultF32(
    @JvmField var returnValue: Float = 0.0f,
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF32) {
        returnValue = other.returnValue
        // Assigns the reference, so both instances then share one status object.
        callStatus = other.callStatus
    }

    class UniffiByValue(
        returnValue: Float = 0.0f,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultF32(returnValue, callStatus), Structure.ByValue
}
