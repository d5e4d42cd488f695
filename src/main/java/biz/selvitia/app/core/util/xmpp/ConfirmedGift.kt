/*
 * Pairs a RoomGiftEvent with the account and room it belongs to.
 */
package biz.selvitia.app.core.util.xmpp

data class ConfirmedGift(
    val account: String,
    val room: String,
    val event: RoomGiftEvent
)
