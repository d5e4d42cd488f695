/*
 * One settlement record of id, amount, method, reference and createdAt; owner defaults to empty.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportSettlement(
    val id: String,
    val amount: Long,
    val method: String,
    val reference: String,
    val createdAt: Long,
    val owner: String = ""
)
