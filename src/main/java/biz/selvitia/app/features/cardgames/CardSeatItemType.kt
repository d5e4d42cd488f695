/*
 * Maps a list position to a content type by applying contentType to items[index].
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

internal class CardSeatItemType(private val contentType: (RoomServiceRecord) -> Any?, private val items: List<RoomServiceRecord>) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
