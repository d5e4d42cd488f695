package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomOfferTarget

// ContentType lambda for a lazy items() call: maps an index to the content type
// of the item at that index.
internal class RoomOfferItemContentType(
    private val contentType: (RoomOfferTarget) -> Any?,
    private val items: List<RoomOfferTarget>
) : (Int) -> Any? {
    /**
     * Items sharing a content type can reuse each other's compositions; null means no type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
