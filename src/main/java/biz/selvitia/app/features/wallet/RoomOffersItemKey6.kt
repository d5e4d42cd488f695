/*
 * Maps a list index to the key the given function computes for the room offer there.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomOffer
import kotlin.jvm.internal.Lambda

class RoomOffersItemKey6(private val key: (RoomOffer) -> Any, private val items: List<RoomOffer>) :
    Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
