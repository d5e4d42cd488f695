/*
 * Exposes WsConnectionConverter lifting as a one-argument function over a by-value RustBuffer.
 */
package uniffi.livekit_net

object WsConnectionLifter : Function1<Any?, Any?> {
  override fun invoke(value: Any?): Any? {
    val buffer = value as RustBuffer.ByValue
          return WsConnectionConverter.INSTANCE.lift(buffer)
  }
}
