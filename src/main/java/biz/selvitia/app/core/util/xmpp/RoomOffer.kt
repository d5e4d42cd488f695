package biz.selvitia.app.core.util.xmpp

/** A room offer as the room-invites reply lists it; times are epoch seconds. */
data class RoomOffer(
    val code: String,
    val arabic: String,
    val english: String,
    val price: Long,
    val roomDays: Int,
    val memberDays: Int,
    val invitePackage: String,
    val inviteCount: Int,
    val startsAt: Long,
    val endsAt: Long,
    val audience: String,
    val active: Boolean,
    val revision: Long,
)

/** Who a room offer is shown to: kind and value of one audience rule of the offer. */
data class RoomOfferTarget(val offerCode: String, val kind: String, val value: String)

/** Monthly sales summary of one offer, like RoomInviteSale. */
data class RoomOfferSale(
    val buyer: String,
    val room: String,
    val offer: String,
    val income: Long,
    val count: Long,
    val month: String,
)
