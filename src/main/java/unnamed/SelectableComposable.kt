/*
 * Draws one of two action buttons with the same onClick, modifier, enabled state, shape, colors,
 * elevation, outline and column content. Only kind decides which one is drawn.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

@Composable
fun SelectableComposable(
    kind: Int,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    shape: Shape,
    colors: ActionColors,
    scrollOffset: ActionElevation,
    width: OutlineStroke?,
    width2: @Composable ColumnScope.() -> Unit
) {
    // Kind 0 selects the primary button. Every other value, including negative ones, falls through
    // to the secondary button.
    when (kind) {
        0 -> ActionButton.primary(
            onClick,
            modifier,
            enabled,
            shape,
            colors,
            scrollOffset,
            width,
            width2
        )
        else -> ActionButton.secondary(
            onClick,
            modifier,
            enabled,
            shape,
            colors,
            scrollOffset,
            width,
            width2
        )
    }
}
