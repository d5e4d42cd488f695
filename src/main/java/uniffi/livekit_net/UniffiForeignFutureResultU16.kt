/*
 * Packs a Short return value and a call status into one JNA structure laid out in FieldOrder
 * sequence. The UniffiByValue subclass marks it for passing by value, and uniffiSetValue
 * overwrites both fields from another instance.
 */
package uniffi.livekit_net

import com.sun.jna.Structure

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureResultU16(
    @JvmField var returnValue: Short = 0.toShort(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: Short = 0.toShort(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultU16(returnValue, callStatus), Structure.ByValue

   internal fun uniffiSetValue(other: UniffiForeignFutureResultU16) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
}
