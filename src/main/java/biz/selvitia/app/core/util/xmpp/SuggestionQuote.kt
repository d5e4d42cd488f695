package biz.selvitia.app.core.util.xmpp

/** A computed price, its validity window and the pricing and rate revisions it was computed under. */
data class SuggestionQuote(
    val priceStc: Long,
    val startsAtSeconds: Long,
    val expiresAtSeconds: Long,
    val pricingRevision: Long,
    val rateRevision: Long,
)
