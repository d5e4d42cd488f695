/*
 * One occupant in a room. Presence fields are raw strings, so presenceMode is parsed later by
 * RoomOccupantPresence.mode.
 */
package biz.selvitia.app.features.chat.model

data class RoomParticipant(
    val nickname: String,
    val fullJid: String,
    val bareJid: String?,
    val role: String,
    val affiliation: String,
    val presenceType: String = "available",
    val presenceMode: String? = null,
    val statusText: String? = null,
    val occupantId: String? = null
)
