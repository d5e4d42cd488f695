/*
 * Parsed room-ignore result: revision, ignored list, jid-to-token members and own token.
 */
package biz.selvitia.app.features.chat.ignore

data class RoomIgnoreState(val room: String, val revision: Long, val ignored: List<IgnoredRoomMember>, val members: Map<String, String>, val account: String? = null, val selfToken: String = "")
