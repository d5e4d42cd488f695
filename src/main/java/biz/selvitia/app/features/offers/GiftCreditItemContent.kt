/*
 * Renders one lazy list row as a button for the gift credit at the given index, cast from items.
 * Clicking selects that credit into creditState. The button stays disabled while busyState is true
 * or pendingState holds an intent.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.features.scenes.SceneRepository
import androidx.compose.material3.Button

class GiftCreditItemContent(
    private val items: List<Any?>,
    private val creditState: MutableState<BundleGiftCredit?>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<BundleGiftIntent?>,
    private val scenes: SceneRepository,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val credit = items[index] as BundleGiftCredit
        Button(
            onClick = remember(credit) { GiftCreditSelectAction(credit, creditState) },
            enabled = !busyState.value && pendingState.value == null,
            content = { GiftCreditContent(credit, scenes, creditState) },
        )
    }
}
