/*
 * Index-based key adapter over a string list; index must be in range.
 */
package biz.selvitia.app.features.wallet

private class RoomInvitesItemsKeyLambda14(private val key: Function1<String, Any>, private val items: List<String>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key((items)[index])
}
