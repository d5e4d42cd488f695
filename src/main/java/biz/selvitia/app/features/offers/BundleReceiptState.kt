/*
 * Outcome of a receipt lookup: not purchased, unknown, or purchased with its receipt.
 */
package biz.selvitia.app.features.offers

sealed interface BundleReceiptState {
    data object NotPurchased : BundleReceiptState
    data object Unknown : BundleReceiptState
    data class Purchased(val receipt: BundleReceipt) : BundleReceiptState
}
