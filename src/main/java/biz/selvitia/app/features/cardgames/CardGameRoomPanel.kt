/*
 * Shows one room's Tarneeb or Trix card game for the signed-in account: the action sheet, the
 * setup, records, rules, guide and result dialogs, a collapsed match card and the full match
 * screen. The account and room-directory flows from XmppManager feed a per-room CardGameViewModel,
 * whose room state decides what is shown. User actions go back through viewModel.send, tagged with
 * the current match id and revision. Whether the match is expanded lives in the shared
 * LocalRoomGameExpansion when one is provided, and otherwise in local state.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.roomgames.LocalRoomGameExpansion
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.RoomGameActionsSheet
import biz.selvitia.app.features.roomgames.RoomGameArtwork
import kotlinx.coroutines.delay
import java.util.UUID

/** Lobby/phase/seats/playing/records orchestration shared by the Tarneeb and Trix cards. */
@Composable
fun CardGameRoomPanel(
    game: CardGame,
    roomJid: String,
    manager: XmppManager,
    visible: Boolean,
    onClose: () -> Unit,
    onSpectate: (Long) -> Unit,
) {
    val account by manager.authenticatedUserJid.collectAsState()
    // Keying on game, room and account discards all remembered flags and effects when any of them
    // changes, so open dialogs and timers from one room never carry into another.
    key(game, roomJid, account) {
        // The key gives each game, room and account combination its own ViewModel in the store,
        // rather than reusing one bound elsewhere.
        val viewModel: CardGameViewModel = viewModel(key = "card-room:${game.id}:$roomJid:$account")
        val ui by viewModel.state.collectAsState()
        // The flow is remembered so recomposition does not request a new one, and an empty
        // RoomDirectory stands in until the first emission.
        val directory by remember(roomJid, manager) { manager.getRoomDirectoryFlow(roomJid) }
            .collectAsState(initial = RoomDirectory())
        // Participants and visitors are merged, and the list is recomputed only when either list
        // or the account changes.
        val candidates = remember(directory.participants, directory.visitors, account) {
            cardGameCandidates(directory.participants + directory.visitors, account)
        }
        val expansion = LocalRoomGameExpansion.current
        var localExpanded by remember { mutableStateOf(false) }
        var showSetup by remember { mutableStateOf(false) }
        var showLegacy by remember { mutableStateOf(false) }
        var showGuide by remember { mutableStateOf(false) }
        var showRules by remember { mutableStateOf(false) }
        var showResult by remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current

        // Binds once right away, then binds again on every directory emission while the lifecycle
        // is at least STARTED. Collection stops below STARTED and restarts on return.
        LaunchedEffect(game, roomJid, account, lifecycleOwner) {
            viewModel.bind(game, roomJid)
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                manager.getRoomDirectoryFlow(roomJid).collect { viewModel.bind(game, roomJid) }
            }
        }

        val match = ui.room.match
        // Confirmation for ending the match; reset whenever a new match starts.
        var confirmEnd by remember(match?.get("id")) { mutableStateOf(false) }
        // Earliest pending server deadline (epoch seconds), if any.
        val wake = match?.let { current ->
            listOf(current.number("bot_due"), current.number("review_until")).filter { it > 0L }.minOrNull()
        }
        // Restarts whenever the match id, its revision or the deadline changes, and sets no timer
        // while the match is paused. For example, with wake = 1000 s and a clock of 999,500 ms, it
        // waits 500 ms and then refreshes. Because repeatOnLifecycle reruns the block on each
        // return to STARTED, a deadline already in the past refreshes at once, unless the view
        // model is busy.
        LaunchedEffect(match?.get("id"), match?.get("revision"), wake, lifecycleOwner) {
            if (wake != null && match?.get("paused") != "true") {
                lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    val waitMillis = wake * 1000L - System.currentTimeMillis()
                    if (waitMillis > 0L) delay(waitMillis)
                    if (!ui.busy) viewModel.refresh()
                }
            }
        }

        // A missing or non-numeric expiry becomes 0.
        val expires = ui.room["expires-at"].toLongOrNull() ?: 0L
        LaunchedEffect(expires) {
            // Runs on first composition and on every change of expiry, so the initial value,
            // possibly 0, is reported as well.
            onSpectate(expires)
        }

        LaunchedEffect(match?.get("id")) {
            // Expands the match automatically only when a new match id appears that is invited or
            // playing and the account holds a seat. A later status change within the same match
            // does not trigger this again.
            if (match?.get("status") in setOf("invited", "playing") && participantSeat(ui.room, account) != null) {
                if (expansion != null) {
                    expansion.expanded = game.id
                } else {
                    localExpanded = true
                }
            }
        }

        // The result stays up for 30 seconds after the match ended.
        LaunchedEffect(match?.get("id"), match?.get("status")) {
            val endedAt = match?.number("ended_at") ?: 0L
            // Worked case: with ended_at = 1000 and a clock of 1012 s, age is 12, so the result
            // shows and hides after 18 s. A negative age from clock skew, or an age of 30 or more,
            // keeps it hidden.
            val age = System.currentTimeMillis() / 1000L - endedAt
            showResult = match?.get("status") == "finished" && endedAt > 0L && age in 0L until 30L
            if (showResult) {
                delay((30L - age) * 1000L)
                showResult = false
            }
        }

        if (showResult) {
            CardGameResult(game = game, reply = ui.room)
        }
        if (showLegacy) {
            // Each dialog below is removed by clearing its own flag in its dismiss callback.
            CardGameRecordsDialog(game = game, roomJid = roomJid, manager = manager) { showLegacy = false }
        }
        if (showGuide) {
            CardGamePlayGuide(game) { showGuide = false }
        }
        if (showRules) {
            CardGameRulesDialog(game, roomJid, manager) { showRules = false }
        }
        if (visible) {
            // Any game other than TARNEEB41 maps to RoomGame.TRIX for the sheet.
            RoomGameActionsSheet(
                game = if (game == CardGame.TARNEEB41) RoomGame.TARNEEB41 else RoomGame.TRIX,
                active = match?.get("status") in setOf("invited", "playing"),
                canStart = ui.room["can-start"] == "true",
                busy = ui.busy,
                isOwner = ui.room["room-owner"] == "true",
                failed = ui.failed,
                onStart = {
                    if (match?.get("status") in setOf("invited", "playing")) {
                        // When a match is already invited or playing, Start only expands it
                        // instead of opening setup. In both cases the sheet is then closed.
                        if (expansion != null) {
                            expansion.expanded = game.id
                        } else {
                            localExpanded = true
                        }
                    } else {
                        showSetup = true
                    }
                    onClose()
                },
                onShowRecords = {
                    showLegacy = true
                    onClose()
                },
                onRules = {
                    showRules = true
                    onClose()
                },
                onClose = onClose,
            )
        }
        if (showSetup) {
            // The start request carries a fresh random UUID as the match id and the first three
            // chosen seats, so seats must hold at least three entries or the indexing throws.
            CardGameSetupDialog(game, ui.busy, { showSetup = false }, { seats, mode, difficulty ->
                viewModel.send(
                    "start",
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "seat-1" to seats[0],
                        "seat-2" to seats[1],
                        "seat-3" to seats[2],
                        "mode" to mode,
                        "difficulty" to difficulty,
                    ),
                )
                // Setup closes right after sending, without waiting for the server's answer.
                showSetup = false
            }, candidates)
        }
        if (match?.get("status") in setOf("invited", "playing") && match != null) {
            // The keyboard counts as open when its bottom inset is larger than zero pixels.
            val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
            // With shared expansion, this game is expanded only when the shared value equals its
            // id, so at most one game is expanded at a time.
            val expanded = expansion?.expanded?.let { it == game.id } ?: localExpanded
            // The match screen hides while the keyboard is open.
            val showMatch = expanded && !imeVisible
            val seat = participantSeat(ui.room, account)
            val mySeat = ui.room.records.firstOrNull { it.kind == "seat" && it["player"] == account }
            // Every end, accept and move request includes this id and revision so the server can
            // match it to the current match state.
            val matchIds = mapOf("id" to match["id"], "revision" to match["revision"])
            val toggleMatch: () -> Unit = {
                if (expansion != null) {
                    // Collapsing writes an empty string, which matches no game id.
                    expansion.expanded = if (showMatch) "" else game.id
                } else {
                    localExpanded = !showMatch
                }
            }
            ElevatedCard(Modifier.fillMaxWidth()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RoomGameArtwork(if (game == CardGame.TARNEEB41) RoomGame.TARNEEB41 else RoomGame.TRIX, 28.dp)
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(title(game)), style = MaterialTheme.typography.titleSmall)
                        Text(stringResource(cardPhase(match["phase"])), style = MaterialTheme.typography.labelSmall)
                    }
                    IconButton(onClick = { showGuide = true }, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Filled.Info, contentDescription = null)
                    }
                    // The end button appears only in landscape, and only for an account that holds
                    // a seat. It opens the confirmation below rather than ending the match
                    // directly.
                    val landscape = seat != null &&
                        LocalConfiguration.current.screenWidthDp > LocalConfiguration.current.screenHeightDp
                    if (landscape) {
                        IconButton(
                            onClick = { confirmEnd = true },
                            modifier = Modifier.size(36.dp),
                            enabled = !ui.busy,
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                    FilledTonalIconButton(onClick = toggleMatch, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Filled.PlayArrow, contentDescription = null)
                    }
                }
            }
            if (showMatch) {
                // Closing the match screen collapses it through toggleMatch. A move is sent with
                // its kind and value added to the match id and revision.
                CardGameMatchScreen(
                    game = game,
                    room = ui.room,
                    account = account,
                    busy = ui.busy,
                    failed = ui.failed,
                    onClose = toggleMatch,
                    onEnd = { viewModel.send("end", matchIds) },
                    onAccept = { viewModel.send("accept", matchIds) },
                    onRefresh = viewModel::refresh,
                ) { kind, value ->
                    viewModel.send("move",
                        matchIds + ("kind" to kind) + ("value" to value)
                    )
                }
            }
            if (confirmEnd) {
                // Confirming sends the same end request as the match screen's end action, and both
                // buttons close the dialog.
                AlertDialog(
                    onDismissRequest = { confirmEnd = false },
                    confirmButton = {
                        TextButton(onClick = {
                            viewModel.send("end", matchIds)
                            confirmEnd = false
                        }) {
                            Text(stringResource(android.R.string.ok))
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { confirmEnd = false }) {
                            Text(stringResource(android.R.string.cancel))
                        }
                    },
                    title = { Text("End game") },
                    text = { Text("End the current game?") },
                )
            }
        }
    }
}
