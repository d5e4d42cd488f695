/*
 * JNA structure for a finished native future that yields a Short, with the return value laid out
 * before the call status as Structure.FieldOrder fixes.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiForeignFutureResultU16(
        @JvmField internal var returnValue: Short = 0.toShort(),
        @JvmField internal var callStatus: UniffiRustCallStatus.ByValue =
                UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies both fields from another result into this one, keeping the field layout unchanged.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultU16) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * Structure.ByValue variant so the struct can be passed or returned by value in native calls
     * instead of by pointer.
     */
    class UniffiByValue(
            returnValue: Short = 0.toShort(),
            callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultU16(returnValue, callStatus), Structure.ByValue
}
