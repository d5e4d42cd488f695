package uniffi.livekit_net

object WsConnectionLifter : Function1<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    // Any other argument type fails here with ClassCastException.
    val v = p1 as RustBuffer.ByValue
          return WsConnectionConverter.INSTANCE.lift(v)
  }
}
