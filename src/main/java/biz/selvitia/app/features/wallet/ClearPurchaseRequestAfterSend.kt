/*
 * Delegates straight to the model's clearPurchaseRequest with no other work.
 */
package biz.selvitia.app.features.wallet

internal suspend fun clearPurchaseRequestAfterSend(model: WalletViewModel) {
    model.clearPurchaseRequest()
}
