/*
 * Renders the subscription at a list index as a read-only SubscriptionCard. Selection is always
 * off, and the select callback does nothing.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import biz.selvitia.app.core.util.xmpp.RoomSubscription
import androidx.compose.foundation.lazy.LazyItemScope

private class SubscriptionItem16(
    private val items: List<RoomSubscription>,
    private val stateDelegate: State<WalletUiState>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // get throws IndexOutOfBoundsException if index is outside items.
        val s = (items).get(index)
        SubscriptionCard(
            s = s,
            state = (stateDelegate).value,
            canSelect = false,
            onSelect = {},
        )
    }
}
