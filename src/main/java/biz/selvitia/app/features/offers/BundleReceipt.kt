/*
 * Holds a checked bundle purchase: its time, the expiry for each component code, and the reply's
 * created flag.
 */
package biz.selvitia.app.features.offers

data class BundleReceipt(
    val purchasedAt: Long,
    val expires: Map<String, Long>,
    val created: Boolean,
)
