/*
 * Turns a list index into a key by applying key to the sale there.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomOfferSale

class SaleItemsKeyFnAlt(
    private val key: (RoomOfferSale) -> Any,
    private val items: List<RoomOfferSale>,
) : (Int) -> Any {
    override fun invoke(it: Int): Any = key(items[it])
}
