/*
 * Draws one clickable card for the feature exception at a given list index, showing its jid and a
 * summary line of its visible and enabled choices. Tapping a card copies the exception's jid,
 * visible and enabled values into the three shared MutableState holders, then launches a coroutine
 * on the given scope that animates the list back to its first item. Cards are disabled while
 * busyState is true, so the selection cannot change during a busy period. Every index that is
 * rendered must hold a FeatureException in items.
 */
package biz.selvitia.app.features.featurepolicy

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders an exception row for account-level feature overrides.
 */
private class ItemsContent(
    private val items: List<Any>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val busyState: MutableState<Boolean>,
    private val accountState: MutableState<String>,
    private val visibleState: MutableState<String>,
    private val enabledState: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list, and an item that is not a FeatureException makes
        // this cast throw ClassCastException.
        val exception = items[index] as FeatureException
        Card(
            onClick = onClick(exception),
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled()
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text(exception.jid)
                Text(supporting(exception), style = MaterialTheme.typography.bodySmall)
            }
        }
    }

    /**
     * Determines whether the UI can act on the selection.
     */
    @Composable
    private fun enabled(): Boolean {
        // Reading busyState.value during composition subscribes this card to it, so the card
        // recomposes and is enabled again when the flag clears.
        return busyState.value.not()
    }

    /**
     * Applies exception fields and scrolls the list to the top.
     */
    private fun onClick(exception: FeatureException): () -> Unit {
        return {
            // The states are set first and synchronously, and the scroll then runs in its own
            // coroutine, so the click handler returns without waiting for the animation.
            selectAccount(exception.jid, exception.visible, exception.enabled)
            scope.launch {
                listState.animateScrollToItem(0)
            }
        }
    }

    /**
     * Selects the account and its visibility and permission choices.
     */
    private fun selectAccount(selectedAccount: String, allowVisible: String, allowEnabled: String) {
        accountState.value = selectedAccount
        visibleState.value = allowVisible
        enabledState.value = allowEnabled
    }

    /**
     * Builds the exception summary line.
     */
    @Composable
    private fun supporting(exception: FeatureException): String {
        val visibleLabel = stringResource(R.string.feature_visible)
        val visibleValue = choiceLabel(exception.visible)
        val enabledLabel = stringResource(R.string.feature_allowed)
        val enabledValue = choiceLabel(exception.enabled)
        // The result is the first label and its value, a spaced middle dot, then the second label
        // and its value, each pair joined by a colon and space.
        return visibleLabel + ": " + visibleValue + " \u00b7 " + enabledLabel + ": " + enabledValue
    }
}
