/*
 * Immutable audit record with actor, action, kind, detail and a seconds-based timestamp.
 */
package biz.selvitia.app.core.util.xmpp

data class AnnouncementAuditEntry(
    val id: Long,
    val actor: String,
    val action: String,
    val kind: String,
    val detail: String,
    val atSeconds: Long,
)
