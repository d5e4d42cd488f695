/*
 * Holds one wallet transaction: amount, resulting balance and creation time.
 */
package biz.selvitia.app.core.util.xmpp

data class WalletTransaction(
    val id: String,
    val kind: String,
    val amount: Long,
    val balanceAfter: Long,
    val createdAt: Long,
    val publicReference: String = "",
)
