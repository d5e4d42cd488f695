/*
 * JNA view of a native buffer laid out as Long capacity, Long len, then a data pointer. setValue
 * copies all three fields, so both structs then share the same native bytes.
 */
package io.livekit.ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.jvm.JvmField

@FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
  @JvmField
  var capacity: Long = 0
  @JvmField
  var len: Long = 0
  @JvmField
  var data: Pointer? = null

  class ByValue : RustBuffer(), Structure.ByValue
  class ByReference : RustBuffer(), Structure.ByReference

  internal fun setValue(other: RustBuffer) {
    capacity = other.capacity
    len = other.len
    data = other.data
  }

  fun asByteBuffer(): ByteBuffer? {
    return this.data?.let {
      // Null data gives null; otherwise the buffer spans len bytes from offset 0.
      val buffer = it.getByteBuffer(0, this.len)
      buffer?.order(ByteOrder.BIG_ENDIAN)
      buffer
    }
  }
  companion object
}
