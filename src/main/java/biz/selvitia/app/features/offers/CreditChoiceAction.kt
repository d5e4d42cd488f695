/*
 * Click handler that marks its credit as chosen and clears the phrase text on every call,
 * including reselection.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState

internal class CreditChoiceAction(
    private val item: BundlePhraseCredit,
    private val chosen: MutableState<BundlePhraseCredit?>,
    private val phrase: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        chosen.value = item
        phrase.value = ""
    }
}
