package biz.selvitia.app.core.util.xmpp

/** Placement prices in STC, with the pricing [revision], the STC/USD rate and its [rateRevision]. */
data class SuggestionPricing(
    val communicateStc: Long,
    val joinedStc: Long,
    val savedStc: Long,
    val discoveredStc: Long,
    val revision: Long,
    val stcPerUsd: Long,
    val rateRevision: Long,
)
