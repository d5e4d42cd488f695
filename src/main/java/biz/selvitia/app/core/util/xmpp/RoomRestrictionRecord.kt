/*
 * Immutable snapshot of a JID's blocked state, reason, revision and actor; protectedAccount
 * defaults to false.
 */
package biz.selvitia.app.core.util.xmpp

data class RoomRestrictionRecord(
    val jid: String,
    val blocked: Boolean,
    val reason: String,
    val revision: Long,
    val at: Long,
    val actor: String,
    val protectedAccount: Boolean = false
)
