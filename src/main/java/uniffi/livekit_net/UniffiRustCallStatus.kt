package uniffi.livekit_net

import com.sun.jna.Structure

/**
 * Mirrors the native call-status record. Code 0 means success, 1 means an error and 2 means a
 * panic, and any other code makes all three checks return false.
 */
@Structure.FieldOrder("code", "error_buf")
open class UniffiRustCallStatus : Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue: UniffiRustCallStatus(), Structure.ByValue

    fun isSuccess(): Boolean = code.toInt() == 0

    fun isError(): Boolean = code.toInt() == 1

    fun isPanic(): Boolean = code.toInt() == 2

    companion object
}
