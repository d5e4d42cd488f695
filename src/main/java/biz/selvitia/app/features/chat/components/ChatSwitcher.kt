/*
 * Draws a thin vertical divider as an extension that is callable only within a LazyItemScope receiver scope.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.VerticalDivider

@Composable
internal fun LazyItemScope.switcherDividerContent() {
    // The divider is 1dp wide and 24dp tall with 2dp side padding, and halving the alpha of theme
    // colour B keeps it faint but in step with theme changes.
    VerticalDivider(
        modifier = Modifier
            .height(24.dp)
            .padding(horizontal = 2.dp),
        thickness = 1.dp,
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
    )
}
