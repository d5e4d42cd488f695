/*
 * JNA structure through which a call reports its outcome: code 0 means success, 1 an error whose
 * details are in error_buf, and 2 a panic whose message is in error_buf.
 */
package uniffi.livekit_datatrack

import uniffi.livekit_common.RustBuffer

import com.sun.jna.Structure

/**
 * @suppress
 */
@Structure.FieldOrder("code", "error_buf")
@Suppress("NO_ACTUAL_FOR_EXPECT")
open class UniffiRustCallStatus : Structure() {
    @JvmField
    var code: Byte = 0

    @JvmField
    var error_buf = RustBuffer.ByValue()

    /**
     * @suppress
     */
    fun isSuccess(): Boolean = code.toInt() == 0

    /**
     * @suppress
     */
    fun isError(): Boolean = code.toInt() == 1

    /**
     * @suppress
     */
    fun isPanic(): Boolean = code.toInt() == 2

    companion object
    /**
     * By-value variant, used where the status is embedded inside another structure.
     */
    class ByValue: UniffiRustCallStatus(), Structure.ByValue
}
