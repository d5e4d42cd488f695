/*
 * Shows a horizontally scrollable row of filter chips, one for each entry in gameTrackChoices, and
 * reports the tapped track slug through onSelect. The caller holds the selection: the row only
 * highlights the chip whose slug equals selected and never changes that value itself.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

/**
 * Chip row: track slug ↔ label string resource.
 */
val gameTrackChoices: List<Pair<String, Int>> = listOf(
    "global" to R.string.game_rewards_global,
    "xo" to R.string.xo_title,
    "chess" to R.string.chess_title,
    "tarneeb41" to R.string.card_game_tarneeb41,
    "trix" to R.string.card_game_trix,
)

/**
 * If selected matches no slug, no chip is highlighted, and enabled turns every chip on or off
 * together.
 */
@Composable
fun GameTrackPicker(
    selected: String,
    onSelect: (String) -> Unit,
    enabled: Boolean = true,
) {
    // Horizontal scrolling keeps all five chips reachable when the row is wider than the screen.
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips appear in list order, so "global" comes first.
        gameTrackChoices.forEach { (id, labelRes) ->
            FilterChip(
                selected = selected == id,
                onClick = { onSelect(id) },
                label = {
                    Text(stringResource(labelRes))
                },
                enabled = enabled,
            )
        }
    }
}
