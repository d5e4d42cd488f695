/*
 * Index-based content type lookup. An index outside items throws rather than returning null.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomOfferSale

class SaleItemsTypeFnAlt(
    private val contentType: (RoomOfferSale) -> Any?,
    private val items: List<RoomOfferSale>,
) : (Int) -> Any? {
    override fun invoke(it: Int): Any? = contentType(items[it])
}
