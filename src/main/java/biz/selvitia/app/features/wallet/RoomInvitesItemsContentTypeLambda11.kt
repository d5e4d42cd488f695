/*
 * Turns a content-type function over invite packages into an index-based one by applying it to
 * items[index].
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomInvitePackage

private class RoomInvitesItemsContentTypeLambda11(private val contentType: Function1<RoomInvitePackage, Any?>, private val items: List<RoomInvitePackage>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType((items)[index])
}
