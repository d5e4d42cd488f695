package biz.selvitia.app.features.xo

/**
 * Passes difficulty and opponent to start in the same order.
 */
class XoRoomStartReference(private val receiver: XoRoomViewModel) : (String, String) -> Unit {
    override fun invoke(difficulty: String, opponent: String) = receiver.start(difficulty, opponent)
}
