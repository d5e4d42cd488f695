/*
 * Records one occupant's stay in a room; leftAt and leaveReason stay null until they leave.
 */
package biz.selvitia.app.features.chat.model

data class RoomVisitEvent(
    val roomJid: String,
    val nickname: String,
    val bareJid: String?,
    val fullJid: String?,
    val joinedAt: Long,
    val leftAt: Long? = null,
    val leaveReason: String? = null
)
