/*
 * Index-based content-type adapter over plain strings; index must be in range.
 */
package biz.selvitia.app.features.wallet

private class RoomInvitesItemsContentTypeLambda15(private val contentType: Function1<String, Any?>, private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType((items)[index])
}
