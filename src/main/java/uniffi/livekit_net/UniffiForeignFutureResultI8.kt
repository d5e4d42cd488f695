/*
 * JNA struct pairing a Byte return value with a call status, laid out in that order. Defaults are
 * zero and a fresh status, and UniffiByValue is the by-value form.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("returnValue", "callStatus")
public open class UniffiForeignFutureResultI8(
    @JvmField public var `returnValue`: Byte = 0.toByte(),
    @JvmField public var `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {

    public class UniffiByValue(
        `returnValue`: Byte = 0.toByte(),
        `callStatus`: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI8(`returnValue`,`callStatus`,), Structure.ByValue

    /**
     * Copies both fields, and callStatus is shared with the other instance rather than duplicated.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI8) {
        `returnValue` = other.`returnValue`
        `callStatus` = other.`callStatus`
    }
}
