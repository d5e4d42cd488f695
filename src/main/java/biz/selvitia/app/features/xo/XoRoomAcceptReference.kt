/*
 * Adapts the view model's accept action into a no-argument function value.
 */
package biz.selvitia.app.features.xo

class XoRoomAcceptReference(private val receiver: XoRoomViewModel) : () -> Unit {
    override fun invoke() = receiver.accept()
}
