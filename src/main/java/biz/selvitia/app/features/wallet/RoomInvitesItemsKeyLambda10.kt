/*
 * Turns a per-package key function into an index-based one by calling key on items[index].
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitePackage

private class RoomInvitesItemsKeyLambda10(private val key: Function1<RoomInvitePackage, Any>, private val items: List<RoomInvitePackage>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key((items)[index])
}
