/*
 * Draws a thin vertical divider as an extension that is callable only within a gw2 receiver scope.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.LocalColorScheme
import unnamed.SpacerBox
import unnamed.gw2

@Composable
internal fun gw2.switcherDividerContent() {
    // The divider is 1dp wide and 24dp tall with 2dp side padding, and halving the alpha of theme
    // colour B keeps it faint but in step with theme changes.
    SpacerBox(
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 2.dp),
        width = 1.dp,
        color = LocalColorScheme.current.B.copy(alpha = 0.5f),
    )
}
