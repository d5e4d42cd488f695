/*
 * Renders a set of message actions as a grid, a full-width list, a height-capped scrolling column
 * or a horizontally scrolling row. Each button is drawn by the caller's onAction, which receives a
 * modifier that sets its size. labelResource maps each layout to its display string.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/** Раскладка берётся из первого действия; по умолчанию — сетка по два в ряд. */
@Composable
internal fun ActionKeyboard(
    actions: List<MessageAction>,
    onAction: @Composable (MessageAction, Modifier) -> Unit,
) {
    // Only the first action's layout is used, and an empty list falls back to GRID and draws
    // nothing.
    val layout = actions.firstOrNull()?.layout ?: ActionLayout.GRID
    when (layout) {
        ActionLayout.GRID -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            actions.chunked(2).forEach { pairs ->
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    pairs.forEach { action ->
                        onAction(action, Modifier.weight(1f))
                    }
                    // A trailing odd action gets a matching spacer so it keeps half width, so
                    // three actions give a row of two, then one action plus a spacer. A lone
                    // action fills the whole row.
                    if (pairs.size == 1 && actions.size > 1) {
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
        ActionLayout.LIST,
        ActionLayout.VERTICAL -> Column(
            if (layout == ActionLayout.LIST) Modifier.fillMaxWidth() else Modifier.heightIn(max = 240.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            actions.forEach { action -> onAction(action, Modifier.fillMaxWidth()) }
        }
        ActionLayout.HORIZONTAL -> Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Each button stays between 112 and 240 dp wide, and the row scrolls when the buttons
            // overflow.
            actions.forEach { action ->
                onAction(action, Modifier.widthIn(min = 112.dp, max = 240.dp))
            }
        }
    }
}

internal fun ActionLayout.labelResource(): Int = when (this) {
    ActionLayout.GRID -> R.string.action_layout_grid
    ActionLayout.LIST -> R.string.action_layout_list
    ActionLayout.VERTICAL -> R.string.action_layout_vertical
    ActionLayout.HORIZONTAL -> R.string.action_layout_horizontal
}
