/*
 * Pairs an owner's amount with a platform amount; balance defaults to zero when omitted.
 */
package biz.selvitia.app.core.util.xmpp

data class SupportIncome(
    val owner: String,
    val ownerAmount: Long,
    val platformAmount: Long,
    val balance: Long = 0L
)
