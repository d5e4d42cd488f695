package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * One shop entry per card game; tapping one opens its CardGameShopDialog.
 */
@Composable
fun CardGameStoreEntries(manager: XmppManager, enabled: Boolean) {
    val selected = remember { mutableStateOf<CardGame?>(null) }
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        CardGame.entries.forEach { game ->
            OutlinedButton(onClick = { playCardGame(game, selected) }, enabled = enabled, modifier = Modifier.weight(1f)) {
                Text(stringResource(game.title()))
            }
        }
    }
    selected.value?.let { game -> CardGameShopDialog(game, manager) { stopCardGame(game, selected) } }
}

internal fun playCardGame(game: CardGame, state: MutableState<CardGame?>) {
    state.value = game
}

internal fun stopCardGame(game: CardGame, state: MutableState<CardGame?>) {
    if (state.value == game) state.value = null
}
