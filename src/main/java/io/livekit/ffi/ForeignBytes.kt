/*
 * JNA struct of an Int length then a data pointer, laid out in that order by @FieldOrder; ByValue
 * passes it inline.
 */
package io.livekit.ffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.Structure.FieldOrder
import kotlin.jvm.JvmField

@FieldOrder("len", "data")
open class ForeignBytes : Structure() {
  @JvmField
  var len: Int = 0
  @JvmField
  var data: Pointer? = null

  class ByValue : ForeignBytes(), Structure.ByValue
}
