/*
 * Composable wrapper that centers the given content in a Box whose modifier is built from
 * DatePickerSpacing.cellWidth and cellHeight.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class DayCellContent(private val content: @Composable () -> Unit) {
    @Composable
    public operator fun invoke() {
        Box(
            contentAlignment = Alignment.Center,
            modifier = androidx.compose.foundation.layout.d.l(Modifier, DatePickerSpacing.cellWidth, DatePickerSpacing.cellHeight)
        ) {
            // content is emitted inside the Box, so it takes the centered alignment.
            content()
        }
    }
}
