/*
 * Immutable value holding one restriction action on a JID, with reasons, actor, source and time.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomRestrictionEvent(
    val id: Long,
    val jid: String,
    val action: String,
    val reason: String,
    val previousReason: String,
    val actor: String,
    val source: String,
    val at: Long
)
