/*
 * Renders one row of a lazy list of agency accounts: invoke takes the account at the given index
 * and passes it, with the history callback and both shared states, to AgencyAccountRow, which is
 * given to da0.c along with a full-width modifier.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import biz.selvitia.app.core.util.xmpp.AgencyAccount

import unnamed.da0
import androidx.compose.foundation.lazy.LazyItemScope

class AgencyItemContentLambda(
    private val items: List<AgencyAccount>,
    private val onHistory: (Any?, Any?) -> Any?,
    private val accountDelegate: MutableState<*>,
    private val pendingDelegate: MutableState<*>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, or the lookup throws.
        val account = items[index]
        da0.c(Modifier.fillMaxWidth()) { AgencyAccountRow(account, onHistory, accountDelegate, pendingDelegate) }
    }
}
