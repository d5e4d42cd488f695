/*
 * JNA mirror of a native buffer with capacity, length and data pointer, in by-value and
 * by-reference forms. setValue copies all three fields, so both structs then share one data
 * pointer.
 */
package uniffi.livekit_net

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * @suppress
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /**
     * Views len bytes at data in big-endian order, and returns null when data is null.
     */
    fun asByteBuffer(): ByteBuffer? {
        return this.data?.let {
            val buffer = it.getByteBuffer(0, this.len)
            buffer?.order(ByteOrder.BIG_ENDIAN)
            buffer
        }
    }

    companion object
}
