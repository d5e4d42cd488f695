/*
 * A no-argument callback that stores its bound product as the pending purchase, replacing any
 * product stored earlier.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.WalletProduct

internal class SelectPendingPurchaseAction(
    private val product: WalletProduct,
    private val pendingPurchase: MutableState<WalletProduct?>,
) : () -> Unit {
    override fun invoke() {
        pendingPurchase.value = product
    }
}
