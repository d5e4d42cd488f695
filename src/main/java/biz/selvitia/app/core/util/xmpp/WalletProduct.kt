/*
 * Immutable product with Arabic and English titles and descriptions, a Long price and a duration
 * in days.
 */
package biz.selvitia.app.core.util.xmpp

/**
 * basePrice defaults to price only at construction, so copy(price = x) keeps the earlier
 * basePrice.
 */
data class WalletProduct(
    val code: String,
    val titleAr: String,
    val titleEn: String,
    val price: Long,
    val durationDays: Int,
    val kind: String = "room",
    val descriptionAr: String = "",
    val descriptionEn: String = "",
    val features: String = "",
    val active: Boolean = true,
    val basePrice: Long = price,
    val offerPrice: Long = 0L,
    val offerStart: Long = 0L,
    val offerEnd: Long = 0L,
    val roomDiscount: Int = 0,
    val revision: Long = 0L
)
