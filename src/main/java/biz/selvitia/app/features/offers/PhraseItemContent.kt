/*
 * Draws one phrase credit, chosen by index, as a button labelled in the catalog's localized text.
 * Clicking it passes the credit, the chosen state and the phrase state to CreditChoiceAction.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import biz.selvitia.app.features.catalog.catalogLocalized
import androidx.compose.material3.Button
import androidx.compose.foundation.layout.ColumnScope

internal class PhraseItemContent(
    private val items: List<BundlePhraseCredit>,
    private val chosenState: MutableState<BundlePhraseCredit?>,
    private val phraseState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<BundlePhraseIntent?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope, index: Int) {
        val credit = items[index]
        // The button is enabled only when nothing is busy, no intent is pending and the credit's
        // state is exactly "available". Any other state value disables it.
        val enabled = !busyState.value && pendingState.value == null && credit.state == "available"
        Button(
            onClick = remember(credit) { CreditChoiceAction(credit, chosenState, phraseState) },
            enabled = enabled,
        ) {
            Text(catalogLocalized(credit.arabic, credit.english))
        }
    }
}
