/*
 * Holds one user's request for a product, with its phrase, price, term in months, review state,
 * reviewer and reason.
 */
package biz.selvitia.app.core.util.xmpp

data class DistinctionRequest(
    val id: String,
    val user: String,
    val product: String,
    val phrase: String,
    val price: Long,
    val months: Int,
    val state: String,
    val createdAt: Long,
    val reviewer: String,
    val reason: String,
    val funding: String = "",
    val expiresAt: Long = 0,
)
