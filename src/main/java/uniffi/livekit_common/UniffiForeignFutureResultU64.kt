/*
 * Result slot pairing a return value with its call status. The value is kept in a signed Long, so
 * bit patterns above Long.MAX_VALUE read back as negative. UniffiByValue is the by-value form JNA
 * uses.
 */
package uniffi.livekit_common

import com.sun.jna.Structure
import uniffi.livekit_datatrack.UniffiRustCallStatus

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU64(
    @JvmField var returnValue: Long = 0.toLong(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    internal fun uniffiSetValue(other: UniffiForeignFutureResultU64) {
        returnValue = other.returnValue
        // Copies the reference, so both structs then share one status object.
        callStatus = other.callStatus
    }

    class UniffiByValue(
        returnValue: Long = 0.toLong(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultU64(returnValue, callStatus), Structure.ByValue
}
