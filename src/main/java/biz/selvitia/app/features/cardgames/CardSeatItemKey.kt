/*
 * Maps a list index to a seat's key by applying key to the record at that index.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

class CardSeatItemKey(
    private val key: (RoomServiceRecord) -> Any?,
    private val items: List<RoomServiceRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
