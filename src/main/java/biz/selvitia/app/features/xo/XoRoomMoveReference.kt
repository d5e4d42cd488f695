package biz.selvitia.app.features.xo

/**
 * Exposes move as an (Int) -> Unit callback taking the cell index.
 */
class XoRoomMoveReference(private val receiver: XoRoomViewModel) : (Int) -> Unit {
    override fun invoke(p1: Int) = receiver.move(p1)
}
