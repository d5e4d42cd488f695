/*
 * Validates one offer purchase attempt when it is built, then builds the purchaseOffer and
 * offerReceipt IQs from the same fields, so both carry the same request id, price and revision;
 * quote makes a new attempt from a RoomOffer.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.core.util.xmpp.RoomOffer

import java.util.UUID

/** One exact purchase attempt. */
data class OfferPurchase(
    val room: String,
    val code: String,
    val revision: Long,
    val price: Long,
    val requestId: String,
) {
    /**
     * Any failed require throws IllegalArgumentException, so every instance holds in-range values.
     */
    init {
        require(
            room.length in 3..512 &&
                room.contains('@') && !room.contains('/')
        )
        require(code.matches(Regex("[a-z0-9][a-z0-9_-]{0,47}")))
        require(
            revision > 0 &&
                price in 0..100_000_000
        )
        require(requestId.matches(Regex("[a-zA-Z0-9_-]{16,96}")))
    }

    fun request(): RoomInvitesIq = RoomInvitesIq.purchaseOffer(
        room,
        code,
        requestId,
        price,
        revision,
    )

    fun receipt(): RoomInvitesIq = RoomInvitesIq.offerReceipt(
        room,
        code,
        requestId,
        price,
        revision,
    )

    companion object {
        fun quote(room: String, offer: RoomOffer, serverNow: Long): OfferPurchase? {
            require(serverNow in 1_000_000_000..4_102_444_680)
            val digest = UUID.randomUUID().toString().replace("-", "")
            return OfferPurchase(
                room,
                offer.code,
                offer.revision,
                offer.price,
                "op2_${serverNow + 120}_$digest",
            )
        }
    }
}
