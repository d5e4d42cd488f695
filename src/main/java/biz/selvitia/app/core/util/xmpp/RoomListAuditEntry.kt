/*
 * One room-list audit record: actor, target, change type, value and time in milliseconds.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomListAuditEntry(
    val id: Long,
    val actor: String,
    val target: String,
    val type: String,
    val value: String,
    val atMillis: Long
)
