/*
 * JNA struct holding a Short return value followed by a call status, in the order fixed by
 * FieldOrder. Defaults are zero and a fresh status, and UniffiByValue is the by-value form.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultI16(
    @JvmField public var `returnValue`: Short = 0.toShort(),
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {

    public class UniffiByValue(
        `returnValue`: Short = 0.toShort(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI16(`returnValue`,`callStatus`,), Structure.ByValue

    /**
     * callStatus is assigned by reference, so both instances then share one status object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI16) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }
}
