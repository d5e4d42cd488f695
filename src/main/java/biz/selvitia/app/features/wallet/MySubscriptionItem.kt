/*
 * Shows the room subscription at the given index as a ListItem. Its headline, supporting and
 * trailing slots come from SubscriptionHeader, SubscriptionDetails and SubscriptionFooter. Only
 * the details slot receives the shared WalletUiState.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.RoomSubscription

/**
 * عنصر اشتراك غرفة.
 */
class MySubscriptionItem(
    private val items: List<RoomSubscription>,
    private val state: State<WalletUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entitlement = items[index]
        ListItem(
            headlineContent = SubscriptionRoomJidText(entitlement),
            supportingContent = SubscriptionTitleText(entitlement, state),
            trailingContent = SubscriptionStatusText(entitlement)
        )
    }
}
