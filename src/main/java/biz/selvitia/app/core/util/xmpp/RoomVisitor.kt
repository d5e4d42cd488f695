/*
 * Record of one visitor: jid, nickname and last-visit timestamp.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomVisitor(
    val jid: String,
    val nickname: String,
    val lastVisitMillis: Long,
)
