/*
 * Renders one entitlement row for each list index. It takes the entitlement at that index and
 * looks up its product in the current wallet state. It then passes both to ProductEntitlementRow,
 * along with the timestamp, view model and state holder, inside a full-width ButtonChipsRow with
 * an 18.dp rounded shape.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.core.util.xmpp.ServiceEntitlement
import unnamed.ButtonChipsRow
import unnamed.ColorSpec
import androidx.compose.foundation.lazy.LazyItemScope

private class EntitlementItem20(
    private val items: List<ServiceEntitlement>,
    private val stateDelegate: State<WalletUiState>,
    private val now: Long,
    private val viewModel: WalletViewModel,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val en = (items).get(index)
        // Reading value here ties the row to state changes. p is null when no product code
        // matches, and the first match wins if codes repeat.
        val p = (stateDelegate).value.products.firstOrNull { it.code == en.productCode }
        ButtonChipsRow(
            modifier = Modifier.fillMaxWidth(),
            shape = ColorSpec.rounded(radius = 18.dp),
            first = {
                ProductEntitlementRow(
                    p = p,
                    en = en,
                    now = now,
                    viewModel = viewModel,
                    stateDelegate = stateDelegate,
                )
            },
        )
    }
}
