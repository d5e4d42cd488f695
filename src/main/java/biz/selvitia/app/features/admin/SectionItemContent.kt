/*
 * Renders one section string as a FilterChip in a lazy list. The chip shows as selected when its
 * string equals section.value, and tapping it writes that string into section. The other chips
 * then recompose unselected, unless items holds the same string more than once.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Suppress("unused")
private class SectionItemContent(
    private val items: List<String>,
    private val section: MutableState<String?>,
) : (@Composable LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        itemScope.run {
            val s = items[index]
            val selected = s == section.value
            val onSelected = remember(s) { { section.value = s } }
            FilterChip(
                selected = selected,
                onClick = onSelected,
                label = { SectionToggleLabel(s) },
            )
        }
    }
}
