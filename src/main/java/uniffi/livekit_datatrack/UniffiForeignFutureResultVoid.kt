/*
 * JNA structure for a finished native future that returns no value, so its only field is the call
 * status.
 */
package uniffi.livekit_datatrack

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("callStatus")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiForeignFutureResultVoid(
        @JvmField internal var callStatus: UniffiRustCallStatus.ByValue =
                UniffiRustCallStatus.ByValue(),
) : Structure() {
    /**
     * Copies only the call status, since there is no return value to carry.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultVoid) {
        callStatus = other.callStatus
    }

    /**
     * By-value variant for native signatures that pass this struct directly rather than by
     * pointer.
     */
    class UniffiByValue(
            callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureResultVoid(callStatus), Structure.ByValue
}
