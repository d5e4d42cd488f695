/*
 * Factory lambda that picks one of two ffi calls by kind: 0 passes a SessionRequest and the
 * onClose value as a ULong (null stays null), and any other kind passes a SessionCloser and a
 * SessionSubscriber.
 */
package unnamed

class FfiHandleFactory(private val source: DataStreamClient, private val kind: Int) : () -> Any {
    override fun `invoke`(): Any {
        return when (kind) {
            0 -> io.livekit.ffi.g0(
                SessionRequest(source),
                (source.onClose.invoke() as Long?)?.toULong()
            )
            else -> io.livekit.ffi.k0(SessionCloser(source), SessionSubscriber(source))
        }
    }
}
