/*
 * Shows a dialog that lists either a card game's match history or its leaderboard for one room,
 * with the data loaded page by page through CardGameViewModel. Three local toggles, ranking,
 * global and computer, choose the query. A change to any of them, or to the game, the room or the
 * signed-in JID, reruns bind and then leaders or history. Results arrive as records in
 * state.history. A match's seat records are linked to it when their "match" field equals its "id".
 * A load-more button sends the "next" cursor back into whichever query is active.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

import java.text.DateFormat
import java.util.Date

@Composable
fun CardGameRecordsDialog(game: CardGame, room: String, xmpp: XmppManager, onBack: () -> Unit) {
    val userJid by xmpp.authenticatedUserJid.collectAsState()
    // The key includes the user JID, so a different signed-in account gets its own view model
    // instance instead of reusing another account's records.
    val vm = hiltViewModel<CardGameViewModel>(
        key = "card-records:${game.id}:$room:$userJid",
    )
    val state by vm.state.collectAsState()
    var ranking by remember { mutableStateOf(false) }
    var global by remember { mutableStateOf(false) }
    var computer by remember { mutableStateOf(false) }
    // Because ranking, global and computer are keys, flipping any chip or switch cancels this
    // effect and asks again with no cursor. bind runs before every query.
    LaunchedEffect(game, room, userJid, ranking, global, computer) {
        vm.bind(game, room, true)
        if (ranking) vm.leaders(global = global, computer = computer) else vm.history()
    }
    AlertDialog(
        onDismissRequest = onBack,
        confirmButton = { TextButton(onClick = onBack) { Text(stringResource(android.R.string.ok)) } },
        title = { Text(stringResource(game.title())) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row {
                    FilterChip(
                        selected = !ranking,
                        onClick = { ranking = false },
                        label = { Text(stringResource(R.string.card_game_history)) },
                    )
                    FilterChip(
                        selected = ranking,
                        onClick = { ranking = true },
                        label = { Text(stringResource(R.string.card_game_leaders)) },
                    )
                }
                if (ranking) {
                    Row {
                        Text(stringResource(R.string.card_game_global), Modifier.weight(1f))
                        // Switch takes the checked value and then the change callback,
                        // positionally.
                        Switch(global, { global = it })
                    }
                    Row {
                        Text(stringResource(R.string.card_game_computer_track), Modifier.weight(1f))
                        Switch(computer, { computer = it })
                    }
                }
                // Seat records are shown under the match they belong to, not as separate rows.
                state.history.records.filter { it.kind != "history-seat" }.forEach { record ->
                    if (record.kind == "leader") {
                        Text(record["name"], style = MaterialTheme.typography.titleSmall)
                        Text(stringResource(R.string.card_game_score, record.number("points")))
                    } else if (record.kind == "history") {
                        // Both underscore and hyphen key spellings are accepted. A non-positive
                        // underscore value falls back to the hyphenated key, so started_at 0 with
                        // started-at 120 gives start 120.
                        val start = record.number("started_at").takeIf { it > 0 } ?: record.number("started-at")
                        val end = record.number("ended_at").takeIf { it > 0 } ?: record.number("ended-at")
                        // Short date and short time in the device's default locale. This is built
                        // once per history record on each recomposition.
                        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        // The heading shows the later of end and start, so a record with end 0 and
                        // start 120 is headed by second 120. Times are in seconds and are
                        // multiplied by 1000 for Date's milliseconds.
                        Text(
                            format.format(Date(end.coerceAtLeast(start) * 1000L)),
                            style = MaterialTheme.typography.titleSmall,
                        )
                        // Any reason other than exactly "completed", including a missing one,
                        // shows the ended text.
                        Text(
                            stringResource(
                                if (record["reason"] == "completed") R.string.card_game_completed else R.string.card_game_ended,
                            ),
                        )
                        Text(
                            stringResource(
                                R.string.card_game_history_times,
                                format.format(Date(start * 1000L)),
                                format.format(Date(end * 1000L)),
                            ),
                        )
                        // The duration in seconds is clamped at zero: start 100 and end 160 give
                        // 60, while end 0 gives 0 instead of -100.
                        Text(stringResource(R.string.card_game_duration, (end - start).coerceAtLeast(0L)))
                        // Any mode other than "individual", including a missing one, is shown as
                        // partnership.
                        Text(
                            stringResource(
                                if (record["mode"] == "individual") R.string.card_game_mode_individual else R.string.card_game_mode_partnership,
                            ),
                        )
                        // Seats are sorted by their zero-based index and printed one-based, so
                        // index 0 appears as seat 1.
                        state.history.records
                            .filter { it.kind == "history-seat" && it["match"] == record["id"] }
                            .sortedBy { it.number("index") }
                            .forEach { seat ->
                                val player = seat["name"].ifBlank { stringResource(R.string.card_game_computer) }
                                // winners is a comma-separated list of zero-based seat indexes.
                                // Each entry is compared as an exact string, so "0,2" marks seats
                                // 0 and 2 as winners.
                                val winner = record["winners"].split(',').contains(seat.number("index").toString())
                                Text(
                                    stringResource(
                                        R.string.card_game_history_seat,
                                        seat.number("index") + 1L,
                                        player,
                                        seat.number("scores"),
                                        if (winner) stringResource(R.string.game_progress_win) else stringResource(R.string.game_progress_loss),
                                    ),
                                )
                            }
                    }
                    // A divider follows every shown record. That includes leader rows and any
                    // other kind, which print nothing else.
                    HorizontalDivider()
                }
                if (state.busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                // The failure message appears under the records already loaded rather than
                // replacing them.
                if (state.failed) {
                    Text(stringResource(R.string.card_game_request_failed), color = MaterialTheme.colorScheme.error)
                }
                // A non-blank "next" cursor means another page exists. Leader paging also passes
                // back the "points" value from the last response together with the cursor. The
                // button is disabled while busy, so a second page is not requested while one is
                // loading.
                if (state.history["next"].isNotBlank()) {
                    TextButton(
                        onClick = {
                            if (ranking) vm.leaders(
                                global = global,
                                computer = computer,
                                points = state.history["points"],
                                cursor = state.history["next"],
                            ) else vm.history(state.history["next"])
                        },
                        enabled = !state.busy,
                    ) {
                        Text(stringResource(R.string.card_game_load_more))
                    }
                }
            }
        },
    )
}
