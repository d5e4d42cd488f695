/*
 * A Compose screen that lists a player's game progress either as match history or as a
 * leaderboard, filtered by a room text and a game service. The room text, service and mode live in
 * saveable local state. The first composition, a mode switch, a service chip and the search button
 * all call load(), which sends the trimmed room and the service to the view model's showHistory or
 * showLeaders. The view model's state then picks what is shown: a spinner, a failure with retry,
 * an empty message, the cards, and a load-more button.
 */
package biz.selvitia.app.features.gameprogress

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import java.text.DateFormat
import java.util.Date

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun GameProgressRecordsScreen(
    onBack: () -> Unit,
    initialQuery: String = "",
    model: GameProgressRecordsViewModel = hiltViewModel(),
) {
    BackHandler(onBack = onBack)
    val state by model.state.collectAsState()
    // Keyed on initialQuery: the saved room survives recreation. If the caller passes a different
    // initialQuery, the saved value is dropped and the field restarts from the new one.
    var room by rememberSaveable(initialQuery) { mutableStateOf(initialQuery) }
    var service by rememberSaveable { mutableStateOf("") }
    var showLeaders by rememberSaveable { mutableStateOf(false) }

    // Reads showLeaders, room and service when it is called, not when it was declared. The click
    // handlers below set the new value first and then call load, so the request carries the new
    // choice. Typing alone never fetches.
    fun load() {
        if (showLeaders) model.showLeaders(room.trim(), service) else model.showHistory(room.trim(), service)
    }

    // Keyed on Unit, so this runs once each time the screen enters composition, including after
    // activity recreation, and not on recomposition.
    LaunchedEffect(Unit) {
        load()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.game_progress_records_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
    ) { inner ->
        LazyColumn(
            Modifier.fillMaxSize().padding(inner),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
                    // itemShape(index, count) shapes this button as the first of two segments in
                    // the row.
                    SegmentedButton(
                        selected = !showLeaders,
                        onClick = {
                            showLeaders = false
                            load()
                        },
                        shape = SegmentedButtonDefaults.itemShape(0, 2),
                        label = { Text(stringResource(R.string.game_progress_history)) },
                    )
                    SegmentedButton(
                        selected = showLeaders,
                        onClick = {
                            showLeaders = true
                            load()
                        },
                        shape = SegmentedButtonDefaults.itemShape(1, 2),
                        label = { Text(stringResource(R.string.game_progress_leaders)) },
                    )
                }
            }
            item {
                // Input longer than 3071 characters, whether typed or pasted, is cut to its first
                // 3071 characters before it is stored.
                OutlinedTextField(
                    room,
                    { room = it.take(3071) },
                    Modifier.fillMaxWidth(),
                    textStyle = multilingualInputTextStyle(),
                    label = { Text(stringResource(R.string.game_progress_room)) },
                    supportingText = { Text(stringResource(R.string.game_progress_room_hint)) },
                    singleLine = true,
                )
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The empty value stands for all games and is sent as the service filter as
                    // is. A chip is shown as selected when its value equals the current service.
                    listOf(
                        "" to R.string.game_progress_all_games,
                        "xo" to R.string.xo_title,
                        "chess" to R.string.chess_title,
                        "tarneeb41" to R.string.card_game_tarneeb41,
                        "trix" to R.string.card_game_trix,
                    ).forEach { (value, label) ->
                        FilterChip(
                            selected = service == value,
                            onClick = {
                                service = value
                                load()
                            },
                            label = { Text(stringResource(label)) },
                        )
                    }
                }
                // While state.loading is true, a new search can't be started from here.
                Button(::load, Modifier.fillMaxWidth(), enabled = !state.loading) {
                    Text(stringResource(R.string.action_search))
                }
            }
            if (state.loading) item { CircularProgressIndicator() }
            // Retry calls model::retry, not load, so the current room and service fields are not
            // read on this path.
            if (state.failed) item {
                Text(stringResource(R.string.game_progress_unavailable), color = MaterialTheme.colorScheme.error)
                TextButton(model::retry) {
                    Text(stringResource(R.string.action_retry))
                }
            }
            // The empty message shows only when nothing is loading, nothing has failed, and the
            // list for the current mode is empty. The other mode's list is ignored.
            if (!state.loading && !state.failed && (if (showLeaders) state.leaders else state.history).isEmpty()) {
                item { Text(stringResource(R.string.game_progress_empty), Modifier.padding(16.dp)) }
            }
            if (showLeaders) {
                // LazyColumn keys must be unique. Two leaders with the same rank and player would
                // give the same key, as would two matches with the same sequence and matchId.
                items(state.leaders, key = { "${it.rank}:${it.player}" }) { item -> GameExperienceLeaderCard(item) }
            } else {
                items(state.history, key = { "${it.sequence}:${it.matchId}" }) { item -> GameExperienceMatchCard(item) }
            }
            // The load-more button appears only while state.next holds a non-blank value. It
            // shares the loading guard used by search.
            if (state.next.isNotBlank()) item {
                OutlinedButton(model::next, Modifier.fillMaxWidth(), enabled = !state.loading) {
                    Text(stringResource(R.string.load_more))
                }
            }
        }
    }
}

@Composable
private fun GameExperienceMatchCard(item: GameExperienceMatch) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                // Any service other than xo, chess or tarneeb41, including an empty one, is
                // labelled as trix by gameLabel.
                Text(stringResource(gameLabel(item.service)), style = MaterialTheme.typography.titleMedium)
                // Every outcome that is not "win" or "draw" is shown as a loss. Only a win uses
                // the primary colour.
                Text(
                    stringResource(
                        when (item.outcome) {
                            "win" -> R.string.game_progress_win
                            "draw" -> R.string.game_progress_draw
                            else -> R.string.game_progress_loss
                        },
                    ),
                    color = if (item.outcome == "win") MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                )
            }
            Text(stringResource(R.string.game_progress_xp_earned, item.earnedXp))
            // startedAt and endedAt are epoch seconds, which gameTime formats.
            Text(stringResource(R.string.game_progress_match_times, gameTime(item.startedAt), gameTime(item.endedAt)))
            Text(stringResource(R.string.game_progress_duration, formatDuration(item.durationSeconds)))
            // Only the mode "computer" gets the computer label. Any other mode is shown as human.
            Text(stringResource(if (item.mode == "computer") R.string.game_progress_mode_computer else R.string.game_progress_mode_human))
            // Only the part before the first '@' is shown. If there is no '@', the whole room
            // string is shown.
            if (item.room.isNotBlank()) Text(
                stringResource(R.string.game_progress_room_value, item.room.substringBefore('@')),
            )
            Text(stringResource(R.string.game_progress_match_id, item.matchId), style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
private fun GameExperienceLeaderCard(item: GameExperienceLeader) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(5.dp)) {
            // The player is trimmed the same way as the room, to the text before the first '@'.
            Text(
                stringResource(R.string.game_progress_leader_name, item.rank, item.player.substringBefore('@')),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(stringResource(R.string.game_progress_leader_xp_matches, item.xp, item.matches))
            Text(
                stringResource(R.string.game_progress_leader_record, item.wins, item.draws, item.losses),
            )
            Text(
                stringResource(R.string.game_progress_last_played, gameTime(item.lastPlayedAt)),
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Hours are not wrapped. For example, 3725 gives 1:02:05 and 90000 gives 25:00:00. The format uses
 * the default locale.
 */
private fun formatDuration(total: Long): String =
    "%d:%02d:%02d".format(total / 3600, total / 60 % 60, total % 60)

/**
 * Has no separate branch for unknown or empty services, so both fall through to the trix label.
 */
private fun gameLabel(service: String) = when (service) {
    "xo" -> R.string.xo_title
    "chess" -> R.string.chess_title
    "tarneeb41" -> R.string.card_game_tarneeb41
    else -> R.string.card_game_trix
}

/**
 * Multiplies epoch seconds by 1000 to get the milliseconds Date expects. The result is formatted
 * with a medium date and a short time in the default locale and time zone.
 */
private fun gameTime(seconds: Long): String =
    DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(seconds * 1000))
