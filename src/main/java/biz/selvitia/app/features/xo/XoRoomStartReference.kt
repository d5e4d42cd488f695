package biz.selvitia.app.features.xo

/**
 * Passes p1 and p2 to start in the same order.
 */
class XoRoomStartReference(private val receiver: XoRoomViewModel) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) = receiver.start(p1, p2)
}
