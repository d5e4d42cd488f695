/*
 * JNA struct holding a Float return value followed by a call status, in the order fixed by
 * FieldOrder. Defaults are 0.0f and a fresh status, and UniffiByValue is the by-value form.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultF32(
    @JvmField public var `returnValue`: Float = 0.0f,
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {

    public class UniffiByValue(
        `returnValue`: Float = 0.0f,
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF32(`returnValue`,`callStatus`,), Structure.ByValue

    /**
     * Assigns callStatus by reference, so both structs share the other instance's status object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF32) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }
}
