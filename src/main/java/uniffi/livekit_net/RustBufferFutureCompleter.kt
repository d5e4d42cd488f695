/*
 * Adapts the native rust-buffer future completion to a two-argument function, taking a numeric
 * handle and a call status.
 */
package uniffi.livekit_net

object RustBufferFutureCompleter : Function2<Any?, Any?, Any?> {
  override fun invoke(p1: Any?, p2: Any?): Any? {
    val handle = (p1 as Number).toLong()
          val status = p2 as UniffiRustCallStatus
          return UniffiLib.ffi_livekit_net_rust_future_complete_rust_buffer(handle, status)
  }
}
