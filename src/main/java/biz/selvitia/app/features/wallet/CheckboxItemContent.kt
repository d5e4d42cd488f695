/*
 * Draws the lazy-list item at an index as a choice chip bound to one shared selection state.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import unnamed.ChoiceChip
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * Row content: a chip that selects its kind.
 */
class CheckboxItemContent(
    private val items: List<String>,
    private val selectedKind: MutableState<String?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // A chip shows selected when the shared state equals its string; tapping writes its string
        // there, deselecting chips with other strings.
        val selected = selectedKind.value == item
        ChoiceChip(
            selected,
            { selectedKind.value = item },
            { ItemLabel(item) },
        )
    }
}
