package biz.selvitia.app.core.util.xmpp

/** A booked suggestion placement for a room. */
data class SuggestionBooking(
    val requestId: String,
    val buyer: String,
    val roomJid: String,
    val rank: Int,
    val placements: Int,
    val startsAtSeconds: Long,
    val expiresAtSeconds: Long,
    val priceStc: Long,
    val cancelledAtSeconds: Long,
    val refundedStc: Long,
)
