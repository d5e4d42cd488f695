/*
 * JNA struct holding a Long return value followed by a call status, in the order fixed by
 * FieldOrder. Defaults are zero and a fresh status, and UniffiByValue is the form passed by value.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultI64(
    @JvmField public var `returnValue`: Long = 0.toLong(),
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {

    public class UniffiByValue(
        `returnValue`: Long = 0.toLong(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI64(`returnValue`,`callStatus`,), Structure.ByValue

    /**
     * callStatus is assigned by reference, so the two structs share one status object afterwards.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI64) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }
}
