/*
 * Shows the room panel for one card game and drives its match through a view model scoped to the
 * game, room and signed-in account. A lifecycle-bound effect binds the model and passes the room's
 * joined flag, the live-update stream and `model::refresh` to `observeCardRoom`. A second effect
 * refreshes the model once the earliest server deadline of the active match is reached. The room's
 * expiry goes out through `onGameExpiryChanged`. The rest turns the room state into a result
 * banner, dialogs, the actions sheet, the setup dialog and, while a match is invited or playing, a
 * header card with an expandable match screen.
 */
@file:JvmName("CardGameRoomPanelKt")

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
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ElevatedCard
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
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.liveUpdates
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.roomgames.LocalRoomGameExpansion
import biz.selvitia.app.features.roomgames.RoomGame
import biz.selvitia.app.features.roomgames.RoomGameActionsSheet
import biz.selvitia.app.features.roomgames.RoomGameArtwork
import java.util.UUID
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map

/**
 * `panelVisible` only controls the actions sheet; the dialogs, result banner and match card follow
 * their own state.
 */
@Composable
fun CardGameRoomPanel(
    game: CardGame,
    roomJid: String,
    xmppManager: XmppManager,
    panelVisible: Boolean,
    closePanel: () -> Unit,
    onGameExpiryChanged: (Long) -> Unit
) {
    val accountJid by xmppManager.authenticatedUserJid.collectAsState()
    // Changing the game, room or account discards every remembered flag and restarts every effect
    // below, so nothing carries over from the previous scope.
    key(game, roomJid, accountJid) {
        // The view model key holds the same three values, so each game, room and account gets its
        // own model instance instead of reusing an earlier one's state.
        val model: CardGameViewModel = hiltViewModel(key = "card-room:${game.id}:$roomJid:$accountJid")
        val ui by model.state.collectAsState()
        // The directory flow is remembered per room so recomposition does not resubscribe, and an
        // empty `RoomDirectory` is shown until the first emission.
        val directory by remember(roomJid, xmppManager) {
            xmppManager.getRoomDirectoryFlow(roomJid)
        }.collectAsState(RoomDirectory())
        // Participants and visitors are merged into one list before being filtered against the
        // account, and the result is recomputed only when one of those inputs changes.
        val candidates = remember(directory.participants, directory.visitors, accountJid) {
            cardGameCandidates(directory.participants + directory.visitors, accountJid)
        }
        // When no shared expansion holder is provided, `localExpanded` decides whether the match
        // is expanded.
        val gameExpansion = LocalRoomGameExpansion.current
        var localExpanded by remember { mutableStateOf(false) }
        var setupVisible by remember { mutableStateOf(false) }
        var recordsVisible by remember { mutableStateOf(false) }
        var rulesVisible by remember { mutableStateOf(false) }
        var guideVisible by remember { mutableStateOf(false) }
        var resultVisible by remember { mutableStateOf(false) }
        val lifecycleOwner = LocalLifecycleOwner.current
        // `bind` runs before observation starts, and observation stops below STARTED and resumes
        // on return. The joined check accepts the bare room JID or any occupant JID under it, such
        // as `room@host/nick`.
        LaunchedEffect(game, roomJid, accountJid, lifecycleOwner) {
            model.bind(game, roomJid)
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                observeCardRoom(
                    xmppManager.joinedRoomsJids.map { joinedRooms ->
                        joinedRooms.any { it == roomJid || it.startsWith("$roomJid/") }
                    },
                    xmppManager.liveUpdates(game.id, roomJid),
                    model::refresh
                )
            }
        }
        val activeMatch = ui.room.match
        // Confirmation dialog for ending the match; reset whenever the match changes.
        var confirmEndVisible by remember(activeMatch?.get("id")) { mutableStateOf(false) }
        // Picks the earlier positive deadline. For example, `bot_due` 0 and `review_until` 1700
        // give 1700, and two zeros give null, so no refresh is scheduled.
        val nextAt = activeMatch?.let { match ->
            listOf(match.number("bot_due"), match.number("review_until"))
                .filter { it > 0L }.minOrNull()
        }
        // The revision is part of the key, so each new match revision cancels and reschedules the
        // deadline refresh.
        LaunchedEffect(activeMatch?.get("id"), activeMatch?.get("revision"), nextAt, lifecycleOwner) {
            val delivered = nextAt ?: return@LaunchedEffect
            if (activeMatch?.get("paused") == "true") return@LaunchedEffect
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The wait is measured against the server's own clock, so device clock drift does
                // not shift it. With `nextAt` 1005 and `server-now` 1000 the delay is 5 × 1000 +
                // 300 = 5300 ms, and any wait is capped at 10 s.
                val serverNow = ui.room.get("server-now")?.toLongOrNull() ?: return@repeatOnLifecycle
                val skew = (delivered - serverNow).coerceAtLeast(0L)
                delay((skew * 1000L + 300L).coerceAtMost(10_000L))
                model.refresh()
                // Suspends after the single refresh so it is not repeated. Returning to STARTED
                // reruns the block with the current `server-now`.
                awaitCancellation()
            }
        }
        // A missing or non-numeric expiry is reported as 0.
        val expiresAt = ui.room.get("expires-at")?.toLongOrNull() ?: 0L
        LaunchedEffect(expiresAt) { onGameExpiryChanged(expiresAt) }
        // Keyed on the match id only, so the panel auto-expands once per new match for a seated
        // player and a later manual collapse is not undone by status changes.
        LaunchedEffect(activeMatch?.get("id")) {
            val open = activeMatch?.get("status") in setOf("invited", "playing") &&
                participantSeat(ui.room, accountJid) != null
            if (open) {
                if (gameExpansion != null) {
                    gameExpansion.expanded = game.id
                } else {
                    localExpanded = true
                }
            }
        }
        // `ended_at` is in seconds and is compared with the device clock. If the match ended 12 s
        // ago the result shows and hides after (30 − 12) × 1000 = 18000 ms. A negative or older
        // elapsed time keeps it hidden.
        LaunchedEffect(activeMatch?.get("id"), activeMatch?.get("status")) {
            val finishedAt = activeMatch?.number("ended_at") ?: 0L
            val now = System.currentTimeMillis() / 1000L
            val elapsed = now - finishedAt
            resultVisible = activeMatch?.get("status") == "finished" && finishedAt > 0L &&
                0L <= elapsed && elapsed < 30L
            if (resultVisible) {
                delay((30L - elapsed) * 1000L)
                resultVisible = false
            }
        }
        if (resultVisible) {
            CardGameResult(game, ui.room)
        }
        if (recordsVisible) {
            CardGameRecordsDialog(game, roomJid, xmppManager, { recordsVisible = false })
        }
        if (guideVisible) {
            CardGamePlayGuide(game) { guideVisible = false }
        }
        if (rulesVisible) {
            CardGameRulesDialog(game, roomJid, xmppManager) { rulesVisible = false }
        }

        // Every game other than TARNEEB41 is presented to the sheet as TRIX.
        if (panelVisible) {
            RoomGameActionsSheet(
                if (game == CardGame.TARNEEB41) {
                    RoomGame.TARNEEB41
                } else {
                    RoomGame.TRIX
                },
                activeMatch?.get("status") in setOf("invited", "playing"),
                ui.room.get("can-start") == "true",
                ui.busy,
                ui.room.get("room-owner") == "true",
                ui.failed,
                {
                    // The primary action expands a running match and otherwise opens setup. Each
                    // sheet action closes the panel afterwards.
                    if (activeMatch?.get("status") in setOf("invited", "playing")) {
                        if (gameExpansion != null) {
                            gameExpansion.expanded = game.id
                        } else {
                            localExpanded = true
                        }
                    } else {
                        setupVisible = true
                    }
                    closePanel()
                },
                {
                    recordsVisible = true
                    closePanel()
                },
                {
                    rulesVisible = true
                    closePanel()
                },
                closePanel
            )
        }
        // The setup callback reads `seats[0]` to `seats[2]`, so it needs at least three entries.
        // Each start sends a fresh random id, and the dialog closes without waiting for the reply.
        if (setupVisible) {
            CardGameSetupDialog(
                game,
                ui.busy,
                { setupVisible = false },
                { seats, mode, difficulty ->
                    model.send(
                        "start",
                        mapOf(
                            "id" to UUID.randomUUID().toString(),
                            "seat-1" to seats[0],
                            "seat-2" to seats[1],
                            "seat-3" to seats[2],
                            "mode" to mode,
                            "difficulty" to difficulty
                        )
                    )
                    setupVisible = false
                },
                candidates
            )
        }
        // The null check lets `activeMatch` be used without `?.` inside this block.
        if (activeMatch?.get("status") in setOf("invited", "playing") && activeMatch != null) {
            val room = ui.room
            val density = LocalDensity.current
            // An open keyboard hides the match screen even while it is expanded, and only the
            // header stays visible.
            val keyboardOpen = WindowInsets.ime.getBottom(density) > 0
            // A shared holder expands this game only when its value equals this game's id.
            val expanded = gameExpansion?.expanded?.let { it == game.id } ?: localExpanded
            val showMatch = expanded && !keyboardOpen
            val phase = cardPhase(activeMatch.get("phase"))
            val seat = participantSeat(room, accountJid)
            val own = room.records.firstOrNull {
                it.kind == "seat" && it.get("player") == accountJid
            }
            // Every end, accept and move command carries the id and revision of the match it was
            // issued against.
            val ids = mapOf("id" to activeMatch.get("id"), "revision" to activeMatch.get("revision"))
            // Toggling uses the visible state. If the match is expanded but hidden by the
            // keyboard, pressing it sets it to expanded again instead of collapsing, and an empty
            // id collapses the shared holder.
            val toggleExpanded = {
                if (gameExpansion != null) {
                    gameExpansion.expanded = if (showMatch) "" else game.id
                } else {
                    localExpanded = !showMatch
                }
            }
            ElevatedCard(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RoomGameArtwork(
                        if (game == CardGame.TARNEEB41) {
                            RoomGame.TARNEEB41
                        } else {
                            RoomGame.TRIX
                        },
                        28.dp
                    )
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(game.title()), style = MaterialTheme.typography.titleSmall)
                        Text(stringResource(phase), style = MaterialTheme.typography.labelSmall)
                    }
                    IconButton(onClick = { guideVisible = true }, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Filled.Info, contentDescription = null)
                    }
                    // The end-match shortcut is only offered to seated players in landscape.
                    val landscape = seat != null &&
                        LocalConfiguration.current.screenWidthDp > LocalConfiguration.current.screenHeightDp
                    // This shortcut only opens the confirmation dialog, and it is disabled while
                    // the model is busy.
                    if (landscape) {
                        IconButton(
                            onClick = { confirmEndVisible = true },
                            modifier = Modifier.size(36.dp),
                            enabled = !ui.busy
                        ) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                    IconButton(onClick = toggleExpanded, modifier = Modifier.size(36.dp)) {
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                    }
                }
            }
            if (showMatch) {
                // The end callback given to the match screen sends `end` directly, without the
                // confirmation dialog used by the header button.
                CardGameMatchScreen(
                    game,
                    room,
                    accountJid.orEmpty(),
                    ui.busy,
                    ui.failed,
                    toggleExpanded,
                    { model.send("end", ids) },
                    { model.send("accept", ids) },
                    model::refresh,
                    { kind, value -> model.send("move", ids + mapOf("kind" to kind, "value" to value)) }
                )
            }
            // Confirming sends `end` with the current ids and then closes the dialog, and both
            // cancel and outside dismissal just close it.
            if (confirmEndVisible) {
                AlertDialog(
                    onDismissRequest = { confirmEndVisible = false },
                    confirmButton = {
                        TextButton(onClick = {
                            model.send("end", ids)
                            confirmEndVisible = false
                        }) {
                            Text(stringResource(R.string.cardgames_end))
                        }
                    },
                    dismissButton = {
                        TextButton(onClick = { confirmEndVisible = false }) {
                            Text(stringResource(android.R.string.cancel))
                        }
                    },
                    title = { Text(stringResource(R.string.cardgames_end)) },
                    text = { Text(stringResource(R.string.cardgames_end_confirm)) }
                )
            }
        }
    }
}
