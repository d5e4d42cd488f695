/*
 * JNA structure for a finished native future that yields a Long, with the fields ordered return
 * value and then call status.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiForeignFutureResultU64(
        @JvmField internal var returnValue: Long = 0.toLong(),
        @JvmField internal var callStatus: UniffiRustCallStatus.ByValue =
                UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Assigns both fields from another result, so this instance then reports the same value and
     * status.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultU64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * Variant marked Structure.ByValue, used where native code passes the struct by value instead
     * of by reference.
     */
    class UniffiByValue(
            returnValue: Long = 0.toLong(),
            callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultU64(returnValue, callStatus), Structure.ByValue
}
