/*
 * Holds a purchasable item's titles, pricing, offer window and display settings, and works out
 * which price applies at a given time.
 */
package biz.selvitia.app.core.util.xmpp

data class DistinctionProduct(
    val code: String,
    val kind: String,
    val titleAr: String,
    val titleEn: String,
    val style: String,
    val price: Long,
    val offerPrice: Long,
    val offerStart: Long,
    val offerEnd: Long,
    val maxChars: Int,
    val active: Boolean,
    val revision: Long,
    val displayMillis: Long = 8_000L,
    val ownerOnly: Boolean = false,
) {
    /** Effective price at [now] (unix s): the offer when inside its window. */
    fun currentPrice(now: Long = System.currentTimeMillis() / 1000): Long {
        val offer = offerPrice
        // The offer applies only when below the list price, and both window bounds are
        // end-exclusive: with price 100, offer 80 and window 1000–2000, time 1500 gives 80 and
        // time 2000 gives 100.
        val inWindow = offer in 1 until price && now in offerStart until offerEnd
        return if (inWindow) offer else price
    }
}
