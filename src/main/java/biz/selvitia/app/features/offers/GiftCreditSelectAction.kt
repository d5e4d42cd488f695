/*
 * Click handler that marks its gift credit as selected in the shared credit state.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState

internal class GiftCreditSelectAction(
    private val item: BundleGiftCredit,
    private val creditState: MutableState<BundleGiftCredit?>,
) : () -> Unit {
    override fun invoke() {
        creditState.value = item
    }
}
