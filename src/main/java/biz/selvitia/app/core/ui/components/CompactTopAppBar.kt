/*
 * Lays out a full-width app bar on a tonally elevated surface, with a navigation slot, a title and
 * a row of actions in one vertically centred row. The dense flag changes the bar's height and
 * whether it gets status-bar padding.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CompactTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    containerColor: Color = MaterialTheme.colorScheme.surface,
    dense: Boolean = false,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = containerColor,
        tonalElevation = 2.dp,
    ) {
        // Height comes after statusBarsPadding in the chain, so 52dp is the content height below
        // the inset. The whole bar is 52dp plus the status bar height, while a dense bar is
        // exactly 40dp.
        Row(
            // The non-dense bar also pads for the status bar.
            modifier = Modifier.fillMaxWidth()
                .then(if (dense) Modifier else Modifier.statusBarsPadding())
                .height(if (dense) 40.dp else 52.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(contentAlignment = Alignment.Center) { navigationIcon() }
            // The weighted title box is measured after the navigation and action slots, so it only
            // gets the width they leave. It pins the title to the start of that space.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) { title() }
            Row(verticalAlignment = Alignment.CenterVertically) { actions() }
        }
    }
}
