/*
 * Renders one wallet product as a card in a lazy list, taking the item at the given index from the
 * list passed at construction. The shared WalletUiState supplies three things: the entitlements
 * searched for an active one, the loading flag that disables the controls, and the balance
 * compared against the price. The subscribe button only passes the product and pendingPurchase to
 * selectProduct. When an active entitlement exists, an auto-renew switch forwards changes through
 * AutoRenewToggle together with the view model.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.WalletProduct

import java.util.Locale


/**
 * إدخال منتج واحد.
 */
class ProductEntry(
    private val items: List<WalletProduct>,
    private val state: State<WalletUiState>,
    private val pendingPurchase: MutableState<WalletProduct?>,
    private val viewModel: WalletViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items, otherwise the lookup throws IndexOutOfBoundsException.
        val product = items[index]
        // The first active, not yet expired entitlement for this product
        val activeEntitlement = state.value.entitlements.find {
            // Status must equal "active" exactly, and find returns the first match or null. Expiry
            // is compared in whole seconds: 1,700,000,000,500 ms becomes 1,700,000,000, so an
            // entitlement expiring at that exact second already counts as expired.
            it.productCode == product.code && it.status == "active" &&
                it.expiresAtSeconds > System.currentTimeMillis() / 1000L
        }

        Card(modifier = Modifier.fillMaxWidth()) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Only the language code "ar" selects the Arabic title and description, and every
                // other language falls back to English.
                val lang = Locale.getDefault().language
                val title = if (lang == "ar") product.titleAr else product.titleEn
                val desc = if (lang == "ar") product.descriptionAr else product.descriptionEn

                Text(text = title, fontWeight = FontWeight.Bold)
                Text(text = desc)
                Text(text = stringResource(R.string.wallet_coin_price, product.price))
                Text(text = stringResource(R.string.subscription_duration_days, product.durationDays))

                val statusText = stringResource(
                    if (activeEntitlement != null) R.string.subscription_active else R.string.service_not_subscribed
                )
                Text(
                    text = statusText,
                    color = if (activeEntitlement != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
                )

                // A discount of zero or less hides this line.
                if (product.roomDiscount > 0) {
                    Text(text = stringResource(R.string.commerce_member_discount, product.roomDiscount))
                }

                // The button is enabled only when nothing is loading and the balance covers the
                // price: with a price of 50, a balance of 50 enables it and 49 disables it.
                Button(
                    onClick = { selectProduct(product, pendingPurchase) },
                    enabled = !state.value.loading && state.value.balance >= product.price
                ) {
                    Text(text = stringResource(R.string.action_subscribe))
                }

                // The row appears only for an active entitlement, so a product without one has no
                // switch. The switch shows the entitlement's current autoRenew value and is
                // disabled while loading.
                activeEntitlement?.let { entitlement ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            text = stringResource(R.string.auto_renew),
                            modifier = Modifier.weight(1f)
                        )
                        Switch(
                            checked = entitlement.autoRenew,
                            onCheckedChange = AutoRenewToggle(viewModel, entitlement),
                            enabled = !state.value.loading
                        )
                    }
                }
            }
        }
    }
}
