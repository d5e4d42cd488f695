/*
 * Shows the room subscription at the given index as a ListItem. Its headline, supporting and
 * trailing slots come from SubscriptionHeader, SubscriptionDetails and SubscriptionFooter. Only
 * the details slot receives the shared WalletUiState; the trailing slot carries the auto-renew
 * switch, whose toggles go to the view model.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.ListItem
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

import biz.selvitia.app.core.util.xmpp.RoomSubscription

/**
 * عنصر اشتراك غرفة.
 */
class MySubscriptionItem(
    private val items: List<RoomSubscription>,
    private val state: State<WalletUiState>,
    private val viewModel: WalletViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entitlement = items[index]
        ListItem(
            headlineContent = { SubscriptionRoomJidText(entitlement)() },
            supportingContent = { SubscriptionTitleText(entitlement, state)() },
            trailingContent = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SubscriptionStatusText(entitlement)()
                    Switch(
                        checked = entitlement.autoRenew,
                        onCheckedChange = SubscriptionAutoRenewListener(viewModel, entitlement),
                        enabled = !state.value.loading,
                    )
                }
            }
        )
    }
}
