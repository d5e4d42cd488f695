/*
 * Renders a chip-style row by passing all nine parameters unchanged and in the same order to
 * ComposableHelpers.headerRow, with no state or logic of its own.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ChipComposable(
    modifier: Modifier,
    enabled: Boolean,
    checked: Boolean,
    active: Boolean,
    selected: String,
    supportLines: () -> Unit?,
    overflow: () -> Unit?,
    minLines: () -> Unit?,
    colors: DialogColors
) {
    ComposableHelpers.headerRow(
        modifier,
        enabled,
        checked,
        active,
        selected,
        supportLines,
        overflow,
        minLines,
        colors
    )
}
