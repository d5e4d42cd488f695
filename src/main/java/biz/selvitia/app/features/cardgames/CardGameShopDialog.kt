/*
 * Shows a purchase dialog for one card game, driven by a CardGameViewModel scoped to the game and
 * the signed-in account. When the dialog opens, and whenever the model, game or account changes,
 * the model is bound to the game and then asked for its catalog. The catalog's first record of
 * kind "policy" supplies the displayed price and the price and revision sent with a purchase. The
 * user types a lookup value, and the confirm button submits it once the view model reports it is
 * idle and not completed and the catalog is enabled. After completion, a separate button restarts
 * the flow with the current input.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * Card Games 购买弹窗。
 */
@Composable
fun CardGameShopDialog(
    game: CardGame,
    manager: XmppManager,
    initialInput: String = "",
    onDismiss: () -> Unit,
) {
    // Collected as state so a change of account recomposes the dialog; a null value keeps the
    // confirm button disabled.
    val jid = manager.getAuthenticatedUserJid().collectAsState()
    // 账号或游戏变化时重建整个弹窗内容（包括 ViewModel）
    key(jid.value, game) {
        // The key yields one ViewModel per game and account, so a purchase in progress for one
        // account is never shown under another.
        val model: CardGameViewModel = hiltViewModel(
            key = "card-shop:${game.id}:${jid.value}",
        )
        val state = model.state.collectAsState()
        // Keyed on initialInput, so typed text survives recomposition but is replaced when the
        // caller passes a different initial value.
        var input by remember(initialInput) { mutableStateOf(initialInput) }
        val authJid = jid.value
        // Binding happens before the catalog request, so the catalog is requested for the game
        // just bound.
        LaunchedEffect(model, game, authJid) {
            model.bind(game, "", true)
            model.catalog()
        }
        // A catalog with no policy record hides the price line and keeps the confirm button
        // disabled.
        val policy: RoomServiceRecord? = state.value.catalog.records.firstOrNull { it.kind == "policy" }
        // Confirm needs all of: not busy, not completed, a signed-in account, non-blank input, a
        // catalog "enabled" value of exactly "true", and a policy record; a missing price or
        // revision is sent as an empty string.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(game.title())) },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(stringResource(R.string.card_game_subscription_help))
                    policy?.let {
                        Text(stringResource(R.string.card_game_price, it.number("price")))
                    }
                    TextField(
                        value = input,
                        onValueChange = { input = it },
                        label = { Text(stringResource(R.string.card_game_purchase_lookup)) },
                        singleLine = true,
                    )
                    if (state.value.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    if (state.value.failed) {
                        Text(
                            stringResource(R.string.card_game_request_failed),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                    // Once completed, confirm stays disabled, and only beginNewPurchase with the
                    // current input starts another round.
                    if (state.value.completed) {
                        Text(stringResource(R.string.card_game_purchase_done))
                        TextButton(onClick = {
                            model.beginNewPurchase(input)
                        }) {
                            Text(stringResource(R.string.card_game_completion_new_purchase))
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(
                    enabled = !state.value.busy &&
                        !state.value.completed &&
                        authJid != null &&
                        input.isNotBlank() &&
                        state.value.catalog["enabled"] == "true" &&
                        policy != null,
                    onClick = {
                        model.purchase(
                            input,
                            policy?.get("price").orEmpty(),
                            policy?.get("revision").orEmpty(),
                        )
                    },
                ) { Text(stringResource(R.string.card_game_purchase_submit)) }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_close)) }
            },
        )
    }
}
