/*
 * Holds one page of phrase credits with next, epoch and serverNow.
 */
package biz.selvitia.app.features.offers

data class BundlePhrasePage(
    val items: List<BundlePhraseCredit>,
    val next: String,
    val epoch: String,
    val serverNow: Long,
)
