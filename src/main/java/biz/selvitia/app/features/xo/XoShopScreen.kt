/*
 * Shows a shop for buying a subscription to the current room game for a chosen room, built from
 * the key-value reply that the view model loads. The reply's enabled, rooms-only, price and
 * revision fields drive the notices and the purchase, and its subscription records list rooms with
 * their expiry. A purchase goes through a confirm dialog, resolves the typed room through the
 * model's service, then saves it under a purchase id. That id stays in saveable state until
 * success or a sure rejection, and while it is set the room field is locked and the button becomes
 * a retry.
 */
package biz.selvitia.app.features.xo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.features.chess.ChessBoard
import biz.selvitia.app.features.roomgames.LocalRoomGame
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.roomGameStringResource
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.util.StringUtils.secureUniqueRandomString

@Composable
fun XoShopScreen(onBack: () -> Unit, model: XoPageViewModel = hiltViewModel()) {
    val game = LocalRoomGame.current
    // Runs on every recomposition, passing the current game's id before the state is read.
    model.useGame(game.id)
    val state by model.state.collectAsState()
    // The room and pending id are saveable so they survive recreation, while the dialog and done
    // flags below reset to false.
    var room by rememberSaveable { mutableStateOf("") }
    // Id of a purchase that was sent but not yet confirmed; reused when the purchase is retried.
    var id by rememberSaveable { mutableStateOf("") }
    var confirm by remember { mutableStateOf(false) }
    var purchased by remember { mutableStateOf(false) }
    // The keyed-on-Unit effect runs the no-argument load once when the screen enters composition.
    LaunchedEffect(Unit) { model.load() }
    XoPage(R.string.xo_title, onBack, state.busy, state.failed, state.errorMessage) { padding ->
        LazyColumn(contentPadding = padding, verticalArrangement = Arrangement.spacedBy(14.dp)) {
            item {
                TextButton(onClick = { model.load("catalog", emptyMap()) }, enabled = !state.busy) {
                    Text(roomGameStringResource(R.string.retry_button))
                }
            }
            item {
                // Static preview only: the chess board gets the standard starting position and the
                // XO board a fixed layout, both with no-op callbacks.
                if (game == RoomGame.CHESS) ChessBoard("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", emptySet(), false) {}
                else XoBoard("XO..X.O..", false, Modifier.size(128.dp)) {}
            }
            item { Text(roomGameStringResource(R.string.xo_shop_description)) }
            // A missing or non-"true" flag counts as disabled, so the notice also shows before a
            // reply arrives.
            if (state.reply["enabled"] != "true") {
                item { Text(roomGameStringResource(R.string.xo_shop_disabled)) }
            }
            if (state.reply["rooms-only"] == "true") {
                item { Text(roomGameStringResource(R.string.xo_rooms_only)) }
            }
            // A price that doesn't parse as a whole number is shown as 0.
            item { Text(roomGameStringResource(R.string.xo_price, state.reply["price"].toLongOrNull() ?: 0L)) }
            item {
                // The room can't be changed while a purchase is pending.
                XoInput(room, {
                    if (id.isEmpty()) {
                        room = it
                        // Editing the room drops the done notice, which belonged to the previous
                        // room.
                        purchased = false
                    }
                }, R.string.xo_room)
            }
            item {
                // A pending purchase keeps the button usable even if the shop is now disabled. For
                // example, with enabled "false" and a pending id, the button stays on and shows
                // the retry label.
                Button(
                    onClick = { confirm = true },
                    enabled = !state.busy && room.isNotBlank() && (state.reply["enabled"] == "true" || id.isNotEmpty()),
                ) {
                    Text(roomGameStringResource(if (id.isEmpty()) R.string.xo_subscribe else R.string.retry_button))
                }
            }
            if (id.isNotEmpty()) {
                item { Text(roomGameStringResource(R.string.xo_purchase_pending)) }
            }
            if (purchased) {
                item { Text(roomGameStringResource(R.string.xo_purchase_done)) }
            }
            // Rooms are the list keys, so each subscription record must name a different room. The
            // headline shows only the part before '@', so "room@host" is shown as "room".
            items(state.reply.records.filter { it.kind == "subscription" }, key = { it["room"] }) { sub ->
                ListItem(
                    headlineContent = { Text(sub["room"].substringBefore('@')) },
                    supportingContent = {
                        Text(roomGameStringResource(R.string.xo_expiry, formatXoTime(sub.number("expires-at"))))
                    },
                )
            }
        }
    }
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            confirmButton = {
                TextButton(onClick = {
                    confirm = false
                    val target = runCatching { model.service.room(room) }.getOrNull()
                    if (target != null) {
                        // A fresh id is made only on the first attempt, so a retry resends the
                        // same id. If the room can't be resolved, the dialog simply closes and
                        // nothing is sent.
                        if (id.isEmpty()) id = secureUniqueRandomString()
                        // Price and revision are taken from the same reply that the confirm text
                        // showed.
                        model.save(
                            "purchase",
                            mapOf("room" to target, "id" to id, "price" to state.reply["price"], "revision" to state.reply["revision"]),
                            { e ->
                                val condition = (e as? XMPPException.XMPPErrorException)?.stanzaError?.condition
                                // Only forget the pending id when the server surely refused the purchase.
                                if (purchaseDefinitelyRejected(condition)) id = ""
                            },
                            {
                                // Clearing the id unlocks the room field. The catalog is then
                                // reloaded so the new subscription appears in the list.
                                id = ""
                                purchased = true
                                model.load("catalog", emptyMap())
                            },
                        )
                    }
                }) { Text(roomGameStringResource(R.string.xo_purchase)) }
            },
            dismissButton = {
                TextButton(onClick = { confirm = false }) { Text(roomGameStringResource(R.string.xo_cancel)) }
            },
            title = { Text(roomGameStringResource(R.string.xo_subscribe)) },
            text = {
                Text(roomGameStringResource(R.string.xo_purchase_confirm, room, state.reply["price"].toLongOrNull() ?: 0L))
            },
        )
    }
}
