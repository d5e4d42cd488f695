/*
 * Holds one flash post in a room with its media and timestamps, and converts the expiry from
 * seconds to milliseconds on every read.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomFlashPost(
    val id: String,
    val author: String,
    val kind: String,
    val body: String,
    val mediaUrl: String,
    val mediaKey: String,
    val mime: String,
    val color: String,
    val createdAt: Long,
    val expiresAt: Long,
    val canViewReceipts: Boolean = false
) {
    // Seconds to milliseconds, rejecting values that would overflow.
    val expiresAtMillis: Long
        get() {
            // Negative expiries also fail and throw IllegalStateException.
            if (expiresAt in 0..Long.MAX_VALUE / 1000) return expiresAt * 1000
            error("invalid_room_flash_expiry")
        }
}
