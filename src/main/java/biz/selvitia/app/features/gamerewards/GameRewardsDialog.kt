/*
 * Shows a Compose alert dialog that lists reward records from the view model's state and lets the
 * user reload, claim, sync a chosen track and load the next page. GameRewardsDialog collects the
 * state, asks for the first page once, derives an Arabic flag from the device locale and keeps the
 * selected track in remembered state. renderRewardsContent draws the records and controls from
 * that state, and small helper functions forward each click to the view model's owned, claim or
 * sync call. While state.busy is true, the sync and next buttons are disabled and a progress bar
 * is shown.
 */
package biz.selvitia.app.features.gamerewards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.features.gameprogress.GameTrackPicker
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.core.os.ConfigurationCompat
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text

/**
 * The view model key includes serviceRoomId, so each room gets its own instance from hiltViewModel
 * rather than sharing one across rooms.
 */
@Composable
fun GameRewardsDialog(
    serviceRoomId: String,
    onDismiss: () -> Unit,
    viewModel: GameRewardsViewModel = hiltViewModel(key = "game-rewards:$serviceRoomId")
) {
    val state by viewModel.state.collectAsState()
    // Keyed on the view model, this first load runs once per instance rather than on every
    // recomposition; a different room id yields a new instance and another load.
    LaunchedEffect(viewModel) {
        viewModel.owned()
    }
    // Only the first configured locale is checked; isArabic is true only when its language code is
    // "ar", and a null locale gives false.
    val locale = ConfigurationCompat.getLocales(LocalConfiguration.current).get(0)
    val isArabic = locale?.language == "ar"
    // The track starts as "global" and is remembered only within this composition, so it resets
    // when the dialog is composed again.
    val track = remember { mutableStateOf("global") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { renderReloadButton(viewModel) },
        dismissButton = { renderDismissButton(onDismiss) },
        text = { renderRewardsContent(viewModel, state, isArabic, track) },
        title = { Text(stringResource(R.string.game_rewards_title)) }
    )
}

@Composable
private fun renderReloadButton(viewModel: GameRewardsViewModel) {
    TextButton(
        onClick = { requestOwnedRewards(viewModel) },
        content = { Text(stringResource(R.string.game_rewards_reload)) }
    )
}

@Composable
private fun renderDismissButton(onDismiss: () -> Unit) {
    TextButton(
        onClick = onDismiss,
        content = { Text(stringResource(R.string.game_rewards_close)) }
    )
}

@Composable
private fun renderRewardsContent(
    viewModel: GameRewardsViewModel,
    state: GameRewardsUiState,
    isArabic: Boolean,
    track: MutableState<String>
) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(stringResource(R.string.game_rewards_help))
        // Only records whose kind is "reward" are shown; keying each by its id keeps per-item
        // state with the right record when the list changes.
        state.owned.records.filter { it.kind == "reward" }.forEach { record ->
            key(record.get("id")) {
                /**
                 * The item's callback supplies a string that is passed to claim as the locale,
                 * together with the record's id.
                 */
                GameRewardItem(record, isArabic, state.busy) { claimRecordReward(viewModel, record, it) }
            }
        }
        // The empty message is held back while busy, so during the first load only the progress
        // bar appears.
        if (!state.busy && state.owned.records.none { it.kind == "reward" }) {
            Text(stringResource(R.string.game_rewards_empty))
        }
        GameTrackPicker(track.value, { setSelectedTrack(track, it) })
        TextButton(
            onClick = { syncRewardTrack(viewModel, state, track.value) },
            enabled = !state.busy,
            content = { Text(stringResource(R.string.game_rewards_sync)) }
        )
        // A non-blank next cursor signals another page; clicking hands that cursor to owned.
        if (state.owned.get("next").isNotBlank()) {
            TextButton(
                onClick = { loadNextRewardsPage(viewModel, state) },
                enabled = !state.busy,
                content = { Text(stringResource(R.string.game_rewards_next)) }
            )
        }
        if (state.busy) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        if (state.failed) {
            Text(
                stringResource(R.string.game_rewards_failed),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}

private fun requestOwnedRewards(viewModel: GameRewardsViewModel) {
    viewModel.owned()
}

private fun claimRecordReward(viewModel: GameRewardsViewModel, record: RoomServiceRecord, locale: String) {
    viewModel.claim(record.get("id"), locale)
}

private fun setSelectedTrack(track: MutableState<String>, next: String) {
    track.value = next
}

private fun loadNextRewardsPage(viewModel: GameRewardsViewModel, state: GameRewardsUiState) {
    viewModel.owned(state.owned.get("next"))
}

// Resume from the saved cursor only when syncing the same track again.
private fun syncRewardTrack(viewModel: GameRewardsViewModel, state: GameRewardsUiState, track: String) {
    // Example: when state.syncTrack is "global", syncing "global" sends state.syncCursor, while
    // syncing any other track sends "" to start over.
    viewModel.sync(track, if (state.syncTrack == track) state.syncCursor else "")
}
