/*
 * Adapts a per-record content-type function into an index-based one by looking up the record in
 * items.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

class CardHandItemContentType(
    private val contentType: (RoomServiceRecord) -> Any?,
    private val items: List<RoomServiceRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
