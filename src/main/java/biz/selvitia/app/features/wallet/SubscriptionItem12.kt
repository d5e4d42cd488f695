/*
 * Renders the subscription at a list index as a SubscriptionCard that can be picked to subscribe.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import biz.selvitia.app.core.util.xmpp.RoomSubscription
import androidx.compose.foundation.lazy.LazyItemScope

private class SubscriptionItem12(
    private val items: List<RoomSubscription>,
    private val viewModel: WalletViewModel,
    private val stateDelegate: State<WalletUiState>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val s = (items).get(index)
        // Selection is disabled while the state reports loading, and selecting calls
        // viewModel.subscribe with this row's subscription. Both reads use the current state
        // value, so the card follows its changes.
        SubscriptionCard(
            s = s,
            state = (stateDelegate).value,
            canSelect = !(stateDelegate).value.loading,
            onSelect = {
                viewModel.subscribe(s)
            },
        )
    }
}
