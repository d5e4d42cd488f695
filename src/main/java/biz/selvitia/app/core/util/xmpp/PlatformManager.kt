/*
 * Holds one manager's JID, its per-role boolean flags, an update timestamp in seconds and a
 * revision number, all defaulting to off or zero.
 */
package biz.selvitia.app.core.util.xmpp

data class PlatformManager(
    val jid: String,
    val admin: Boolean = false,
    val muc: Boolean = false,
    val announcements: Boolean = false,
    val recharge: Boolean = false,
    val roomSupport: Boolean = false,
    val entertainment: Boolean = false,
    val registrationWatch: Boolean = false,
    val mediaManagement: Boolean = false,
    val updatedAtSeconds: Long = 0L,
    val revision: Long = 0L,
    val protectedRoomEntry: Boolean = false
)
