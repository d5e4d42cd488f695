/*
 * Immutable record of one audit entry: who acted, what action, and when.
 */
package biz.selvitia.app.core.util.xmpp

data class AgencyAudit(
    val id: String,
    val actor: String,
    val action: String,
    val createdAt: Long,
)
