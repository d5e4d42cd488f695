/*
 * Immutable record of one operation, with its creation time in seconds, kind, agent, customer,
 * amount, actor and note.
 */
package biz.selvitia.app.core.util.xmpp

data class AgencyOperation(
    val id: String,
    val createdAtSeconds: Long,
    val kind: String,
    val agent: String,
    val customer: String,
    val amount: Long,
    val actor: String,
    val note: String,
)
