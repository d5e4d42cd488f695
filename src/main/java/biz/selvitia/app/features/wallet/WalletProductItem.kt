/*
 * Returns a lazy-list item builder that renders the product at an index, paired with its first
 * matching entitlement or null, inside a full-width card.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import biz.selvitia.app.core.util.xmpp.WalletProduct

import androidx.compose.material3.Card

/** Product Item for Lazy List */
fun WalletProductItem(
    items: List<WalletProduct>,
    state: State<WalletUiState>,
    pendingPurchase: MutableState<WalletProduct?>,
    viewModel: WalletViewModel,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val product = items[index]
    val entitlements = state.value.entitlements
    // Active, not yet expired entitlement for this product, if any
    val entitlement =
        entitlements.firstOrNull {
            // Dividing millis by 1000 gives whole seconds, and strict > means an entitlement
            // expiring in the current second counts as expired.
            it.productCode == product.code &&
                it.status == "active" &&
                it.expiresAtSeconds > System.currentTimeMillis() / 1000L
        }
    Card(Modifier.fillMaxWidth()) {
        // Invokes the returned content with the card's scope as receiver.
        WalletProductDetails(product, entitlement, pendingPurchase, state, viewModel)(this)
    }
}
