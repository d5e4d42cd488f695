/*
 * Adapts the view model's move action into a function that takes a cell number.
 */
package biz.selvitia.app.features.xo

class XoRoomMoveReference(private val receiver: XoRoomViewModel) : (Int) -> Unit {
    override fun invoke(cell: Int) = receiver.move(cell)
}
