/*
 * Renders one credit row as a Button. It reads the credit by index from the list, and its click
 * handler and content both use the shared credit state.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Button
import androidx.compose.foundation.layout.ColumnScope

private class CreditRowItem(
    private val items: List<BundleInvitationCredit>,
    private val creditState: MutableState<UsableBundleCredit?>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<PendingCommand?>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        index: Int,
    ) {
        val credit = items[index]
        // The row is disabled while busy or while a command is pending, so no new selection can
        // start mid-operation.
        val enabled = !busyState.value && pendingState.value == null
        Button(
            remember(credit) { CreditClick(credit, creditState) },
            enabled = enabled,
            content = CreditContent(credit, creditState),
        )
    }
}
