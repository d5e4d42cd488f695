/*
 * Shows a modal dialog of play guidance for a card game: a title, a scrolling body of three
 * resource texts and one close button. The close button and any outside dismiss request both call
 * onDismiss, so the caller holds the visibility state and must stop composing this dialog in that
 * callback.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R

@Composable
fun CardGamePlayGuide(
    game: CardGame,
    onDismiss: () -> Unit,
) {
    val sheetTitle = stringResource(R.string.card_game_guide_title)
    // Only TRIX gets its own guide text; every other CardGame value gets the tarneeb text.
    val body = stringResource(
        if (game == CardGame.TRIX) R.string.card_game_guide_trix else R.string.card_game_guide_tarneeb,
    )
    val privacy = stringResource(R.string.card_game_guide_privacy)
    val controls = stringResource(R.string.card_game_guide_controls)
    val closeLabel = stringResource(R.string.close_cd)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(text = closeLabel)
            }
        },
        title = {
            Text(text = sheetTitle)
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The game text comes first, then the privacy and controls texts, spaced 12 dp
                // apart in a column that scrolls when they overflow the dialog.
                Text(text = body)
                Text(text = privacy)
                Text(text = controls)
            }
        },
    )
}
