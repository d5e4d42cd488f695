package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Platform admin of one card game: its policy (CardGamePolicyForm) and revoking a room
 * (CardGameGrantForm). The policy is read through the "admin" action with view "policy" and
 * reloaded whenever a write completes.
 */
@Composable
fun CardGameAdminDialog(game: CardGame, manager: XmppManager, onDismiss: () -> Unit) {
    val currentUserId by manager.authenticatedUserJid.collectAsState()
    // Keyed on the user too, so another account never sees this account's admin state.
    val model: CardGameViewModel = hiltViewModel(key = "card-admin:${game.id}:$currentUserId")
    val state by model.state.collectAsState()

    LaunchedEffect(model, currentUserId) {
        model.bind(game, "", true)
        model.report("policy", emptyMap(), "")
    }
    LaunchedEffect(state.completed) {
        if (state.completed) model.report("policy", emptyMap(), "")
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.card_game_close))
            }
        },
        title = {
            Text(stringResource(if (game == CardGame.TARNEEB41) R.string.card_game_tarneeb_admin else R.string.card_game_trix_admin))
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The form appears once the reply holds a "policy" record; every save carries its
                // revision.
                state.history.records.firstOrNull { it.kind == "policy" }?.let { policy ->
                    CardGamePolicyForm(policy, state.busy) { model.send("policy", it) }
                }
                CardGameGrantForm(state.busy) { model.send("revoke", it) }
                if (state.busy) LinearProgressIndicator(Modifier.fillMaxWidth())
                if (state.failed) Text(stringResource(R.string.card_game_request_failed))
            }
        },
    )
}
