package biz.selvitia.app.core.util.xmpp

/** A notice posted in a group room. */
data class RoomAnnouncement(
    val id: String,
    val title: String,
    val body: String,
    val audience: String,
    val createdAt: Long,
    val expiresAt: Long,
    val isRead: Boolean,
    val creatorNick: String = "",
)
