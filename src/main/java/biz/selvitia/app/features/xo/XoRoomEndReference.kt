/*
 * Adapts the view model's end action into a no-argument function value.
 */
package biz.selvitia.app.features.xo

class XoRoomEndReference(private val receiver: XoRoomViewModel) : () -> Unit {
    override fun invoke() = receiver.end()
}
