package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.RoomOfferSale

/** نوع المحتوى الافتراضي لعناصر قائمة المبيعات: لا شيء. */
class SaleItemsNullKey : (RoomOfferSale) -> Nothing? {
    /**
     * Returns null for every sale, so all rows share one content type.
     */
    override fun invoke(sale: RoomOfferSale): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = SaleItemsNullKey()
    }
}
