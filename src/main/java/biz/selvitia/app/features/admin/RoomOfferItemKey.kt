package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomOffer

// Key lambda for a lazy items() call: maps an index to the key of the item at that index.
internal class RoomOfferItemKey(
    private val key: (RoomOffer) -> String,
    private val items: List<RoomOffer>
) : (Int) -> Any {
    /**
     * Keys must be unique within the list; lazy lists reject duplicates.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
