/*
 * Draws one lazy-list row for a room subscription, finding the subscription by index. The row is
 * built with SpacingConstants.listItem, which gets separate headline, leading and trailing parts.
 * Only the leading part also receives the shared wallet UI state.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.RoomSubscription

import androidx.compose.foundation.lazy.LazyItemScope
import unnamed.SpacingConstants

class SubscriptionItem(
    private val items: List<RoomSubscription>,
    private val state: State<WalletUiState>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val subscription = items[index]
        SpacingConstants.listItem(
            headlineContent = SubscriptionHeadline(subscription),
            leadingContent = SubscriptionLeading(subscription, state),
            trailingContent = SubscriptionTrailing(subscription),
        )
    }
}
