/*
 * Holds one page of owned bundles plus its next and epoch strings.
 */
package biz.selvitia.app.features.offers

data class BundleOwnedPage(val items: List<BundleOwned>, val next: String, val epoch: String)
