/*
 * Lays out a wallet product's details inside a column supplied by the caller, and reads the shared
 * WalletUiState for its loading flag and balance. Subscribing does not buy the product straight
 * away. It stores the product in pendingPurchase, and other code acts on that value. Toggling
 * auto-renew is handed to AutoRenewToggleHandler together with the view model and the current
 * entitlement. A non-null entitlement marks the product as subscribed and decides the status text,
 * its color and whether the switch appears.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.MaterialTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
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
import biz.selvitia.app.core.util.xmpp.ServiceEntitlement
import biz.selvitia.app.core.util.xmpp.WalletProduct

import java.util.Locale

import androidx.compose.foundation.layout.ColumnScope
/**
 * Card content for a single wallet product: localized title and description, price, duration,
 * subscription status, an optional member discount, a purchase button and, when subscribed,
 * an auto-renew switch.
 */
class WalletProductDetails(
    private val product: WalletProduct,
    private val entitlement: ServiceEntitlement?,
    private val pendingPurchase: MutableState<WalletProduct?>,
    private val state: State<WalletUiState>,
    private val viewModel: WalletViewModel,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // An Arabic default locale selects the Ar fields, and every other language falls back
            // to the English fields, both here and for the description below.
            Text(
                text = if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn,
                fontWeight = FontWeight.Bold,
            )
            Text(if (Locale.getDefault().language == "ar") product.descriptionAr else product.descriptionEn)
            // The price also gates the subscribe button below. For example, a balance of 40
            // against a price of 50 disables the button, while a balance of 50 or more enables it
            // unless the state is loading.
            Text(stringResource(R.string.wallet_coin_price, product.price))
            Text(stringResource(R.string.subscription_duration_days, product.durationDays))
            val statusColor = if (entitlement != null) {
                MaterialTheme.colorScheme.primary
            } else {
                MaterialTheme.colorScheme.outline
            }
            Text(
                text = stringResource(
                    if (entitlement != null) R.string.subscription_active else R.string.service_not_subscribed,
                ),
                color = statusColor,
            )
            // A discount of zero or below shows nothing; a roomDiscount of 10, for example, is
            // shown through commerce_member_discount.
            if (product.roomDiscount > 0) {
                Text(stringResource(R.string.commerce_member_discount, product.roomDiscount))
            }
            // Purchasing is only possible when idle and the balance covers the price.
            Button(
                onClick = {
                    pendingPurchase.value = product
                },
                enabled = !state.value.loading && state.value.balance >= product.price,
            ) { Text(stringResource(R.string.service_subscribe)) }
            // The switch appears only for subscribed products, and its checked value comes from
            // entitlement.autoRenew. Flipping it therefore changes nothing on screen until a new
            // entitlement is passed in.
            if (entitlement != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) lets the label take all the width left over, which pushes the
                    // switch to the end of the row.
                    Text(
                        text = stringResource(R.string.auto_renew),
                        modifier = Modifier.weight(1f),
                    )
                    // The switch is disabled while the state reports loading, which is the same
                    // gate the subscribe button uses.
                    Switch(
                        checked = entitlement.autoRenew,
                        onCheckedChange = AutoRenewToggleHandler(viewModel, entitlement),
                        enabled = !state.value.loading,
                    )
                }
            }
        }
    }
}
