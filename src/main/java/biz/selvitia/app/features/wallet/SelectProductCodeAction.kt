/*
 * A no-argument callback that writes its bound product's code into the selected-code state,
 * overwriting the previous code.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.WalletProduct

internal class SelectProductCodeAction(
    private val product: WalletProduct,
    private val selectedCode: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        selectedCode.value = product.code
    }
}
