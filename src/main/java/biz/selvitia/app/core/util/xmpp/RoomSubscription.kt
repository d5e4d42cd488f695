/*
 * Immutable record of a room subscription, with expiry in seconds.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomSubscription(
    val id: String,
    val roomJid: String,
    val productCode: String,
    val expiresAtSeconds: Long,
    val autoRenew: Boolean,
    val status: String,
)
