/*
 * Result slot holding a Byte return value followed by its call status. uniffiSetValue copies both
 * fields, and UniffiByValue lets JNA pass the struct by value.
 */
package uniffi.livekit_common

import com.sun.jna.Structure
import uniffi.livekit_datatrack.UniffiRustCallStatus

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultI8(
    @JvmField var returnValue: Byte = 0.toByte(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI8) {
        returnValue = other.returnValue
        // The reference is copied, so the two structs share the same status object.
        callStatus = other.callStatus
    }

    class UniffiByValue(
        returnValue: Byte = 0.toByte(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultI8(returnValue, callStatus), Structure.ByValue
}
