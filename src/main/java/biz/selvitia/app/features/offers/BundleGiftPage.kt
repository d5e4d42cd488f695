/*
 * Groups a page of gift credits with a next string, an epoch and a server time.
 */
package biz.selvitia.app.features.offers

data class BundleGiftPage(
    val items: List<BundleGiftCredit>,
    val next: String,
    val epoch: String,
    val serverNow: Long
)
