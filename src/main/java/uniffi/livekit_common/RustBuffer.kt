/*
 * JNA mirror of a native buffer laid out as capacity, len, data. asByteBuffer reads its bytes, and
 * setValue copies another buffer's three fields into this one, so both end up pointing at the same
 * native data.
 */
package uniffi.livekit_common

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField
    var capacity: Long = 0

    @JvmField
    var len: Long = 0

    @JvmField
    var data: Pointer? = null

    fun asByteBuffer(): ByteBuffer? =
        data?.let {
            // Views len bytes of native memory in place, without copying; a null data pointer
            // makes the whole call return null.
            val buf = it.getByteBuffer(0, len)
            // order changes buf itself, so the buffer returned on the next line reads multi-byte
            // values big-endian.
            buf?.order(ByteOrder.BIG_ENDIAN)
            buf
        }

    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    companion object
}
