/*
 * Composes one wallet entitlement row: the product title, an active or inactive label, the expiry
 * date, and an auto-renew switch. Active means the status is "active" and the expiry is later than
 * `now`. This check runs twice, once to pick the label and once to decide whether the switch row
 * appears. Switch changes go straight to `WalletViewModel.setEntitlementAutoRenew`. The switch's
 * enabled state is read from the shared `WalletUiState`.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposableTarget
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.ServiceEntitlement
import biz.selvitia.app.core.util.xmpp.WalletProduct

import java.text.DateFormat
import java.util.Date
import java.util.Locale

private class EntitlementRowContent(
    private val product: WalletProduct?,
    private val entitlement: ServiceEntitlement,
    private val now: Long,
    private val viewModel: WalletViewModel,
    private val stateDelegate: State<WalletUiState>,
) {
    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The Arabic title is used only when the default locale's language code is exactly
            // "ar". Every other locale gets the English title. With no product, the title is null.
            val title = if (product != null) {
                if (Locale.getDefault().language == "ar") product.titleAr else product.titleEn
            } else {
                null
            }
            Text(
                text = title ?: "",
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(
                    if (entitlement.status == "active" && entitlement.expiresAtSeconds > now) {
                        R.string.subscription_active
                    } else {
                        R.string.subscription_inactive
                    },
                ),
            )
            // expiresAtSeconds is in seconds, Date expects milliseconds
            val expiresAt = DateFormat.getDateTimeInstance().format(Date(entitlement.expiresAtSeconds * 1000L))
            Text(
                text = stringResource(R.string.subscription_expires_at, expiresAt),
            )
            // The auto-renew control appears only for active, unexpired entitlements. Expired or
            // inactive rows show the label and date only.
            if (entitlement.status == "active" && entitlement.expiresAtSeconds > now) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(R.string.auto_renew),
                        modifier = Modifier.weight(1.0F),
                    )
                    // `checked` comes from `entitlement.autoRenew` and not from local state. The
                    // switch moves only after a new entitlement value comes back in. It is
                    // disabled while the UI state is loading, when the product is missing, or when
                    // the product is not active.
                    Switch(
                        checked = entitlement.autoRenew,
                        onCheckedChange = { viewModel.setEntitlementAutoRenew(entitlement.id, it) },
                        enabled = !stateDelegate.value.loading
                            && product != null
                            && product.active,
                    )
                }
            }
        }
    }
}
