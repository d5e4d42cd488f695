/*
 * Invite delivery record: request, buyer, room, price, creation seconds, attempts.
 */
package biz.selvitia.app.core.util.xmpp

data class PendingInviteDelivery(
    val requestId: String,
    val buyer: String,
    val room: String,
    val price: Long,
    val createdAtSeconds: Long,
    val attempts: Int,
)
