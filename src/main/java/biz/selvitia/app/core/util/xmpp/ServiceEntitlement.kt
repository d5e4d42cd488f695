package biz.selvitia.app.core.util.xmpp

/**
 * Expiry is counted in seconds, as in RoomSubscription.
 */
data class ServiceEntitlement(
    val id: String,
    val productCode: String,
    val expiresAtSeconds: Long,
    val autoRenew: Boolean,
    val status: String,
)
