/*
 * Maps a list index to the content type the given function computes for that room offer.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomOffer
import kotlin.jvm.internal.Lambda

class RoomOffersItemContentType7(private val contentType: (RoomOffer) -> Any?, private val items: List<RoomOffer>) :
    Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
