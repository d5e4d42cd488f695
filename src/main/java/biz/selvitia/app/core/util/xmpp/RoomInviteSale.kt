/*
 * One invite sales row: buyer, room, income and count for a month.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomInviteSale(
    val buyer: String,
    val room: String,
    val income: Long,
    val count: Long,
    val month: String
)
