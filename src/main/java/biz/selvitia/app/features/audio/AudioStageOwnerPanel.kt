/*
 * Renders the owner's view of an audio stage as a dialog: approve or decline seat requests, take
 * speakers off their seats, invite members into a free seat, and clear the whole stage after a
 * second confirmation. AudioStageOwnerPanel splits the seats into requests and speakers and finds
 * the first free seat number. It passes these to ownerList, which fills a LazyColumn through
 * buildOwnerList. The pendingClear state is shared: ownerStageButton sets it, the panel shows the
 * confirmation while it is set, and the confirm or cancel button resets it. All actions leave
 * through callbacks that receive the state being shown, and every button is disabled while busy is
 * true.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.material3.TextButton
import biz.selvitia.app.R

/**
 * Each callback gets the state snapshot rendered in this composition. Decline and "take off" share
 * onClear, which gets only a seat index, while approve and invite also get an occupant reference.
 */
@Composable
fun AudioStageOwnerPanel(
    state: AudioStageUiState,
    candidates: AudioStageCandidates,
    busy: Boolean,
    onApprove: (AudioStageUiState, Int, String) -> Unit,
    onInvite: (AudioStageUiState, Int, String) -> Unit,
    onClear: (AudioStageUiState, Int) -> Unit,
    onDismiss: (AudioStageUiState) -> Unit,
    onClose: () -> Unit,
) {
    // Nothing is drawn unless the state allows management and the candidate list carries the same
    // roomBirth, so invite candidates from a different room are never paired with this stage.
    if (!state.canManage || candidates.roomBirth != state.roomBirth) return
    // The stage waiting for the owner's confirmation in the second dialog; reset when the room changes.
    val pendingClear = remember(state.roomBirth) { mutableStateOf<AudioStageUiState?>(null) }
    val requests = state.seats.filter { it.status == AudioStageSeatStatus.Requested }
    // Both filters keep the order of state.seats. Seats with any other status appear in neither
    // list but still count as taken below. For example, capacity 4 with seats at indices 1 and 3
    // gives emptySeat 2, while a full stage or a capacity of 0 gives null.
    val speakers = state.seats.filter { it.status == AudioStageSeatStatus.Speaker }
    // First seat number in 1..capacity that no seat entry uses yet.
    val emptySeat = (1..state.capacity).firstOrNull { index ->
        state.seats.none { seat -> seat.index == index }
    }
    // Tapping outside closes the panel only when no call is in flight, matching the disabled Close
    // button.
    AlertDialog(
        onDismissRequest = { if (!busy) onClose() },
        confirmButton = {
            ownerStageButton(busy, state, pendingClear)
        },
        dismissButton = {
            TextButton(onClick = onClose, enabled = !busy) {
                Text(text = stringResource(R.string.audio_stage_close))
            }
        },
        title = { Text(text = stringResource(R.string.audio_stage_title)) },
        text = {
            ownerList(
                requests,
                busy,
                onApprove,
                state,
                onClear,
                speakers,
                candidates,
                emptySeat,
                onInvite,
            )
        },
    )
    // The confirmation captures the stage stored at click time, so confirming dismisses that
    // snapshot even if state has changed since.
    pendingClear.value?.let { item ->
        AlertDialog(
            onDismissRequest = { if (!busy) pendingClear.value = null },
            confirmButton = { dismissActionRow(busy, pendingClear, onDismiss, item) },
            dismissButton = {
                TextButton(onClick = { pendingClear.value = null }, enabled = !busy) {
                    Text(text = stringResource(R.string.audio_stage_cancel))
                }
            },
            title = { Text(text = stringResource(R.string.audio_stage_clear_title)) },
            text = { Text(text = stringResource(R.string.audio_stage_clear_message)) },
        )
    }
}

/** Opens the confirmation for [state]; enabled only while the stage is live and no call is in flight. */
@Composable
private fun ownerStageButton(
    busy: Boolean,
    state: AudioStageUiState,
    pendingClear: MutableState<AudioStageUiState?>,
) {
    TextButton(
        onClick = { pendingClear.value = state },
        enabled = !busy && state.live,
    ) {
        Text(text = stringResource(R.string.audio_stage_clear_action))
    }
}

/** Confirms the pending stage: closes the confirmation and hands [state] to [onDismiss]. */
@Composable
private fun dismissActionRow(
    busy: Boolean,
    pendingClear: MutableState<AudioStageUiState?>,
    onDismiss: (AudioStageUiState) -> Unit,
    state: AudioStageUiState,
) {
    // The pending value is cleared in the same click that calls onDismiss, so the confirmation
    // closes as the dismissal starts.
    TextButton(
        onClick = {
            pendingClear.value = null
            onDismiss(state)
        },
        enabled = !busy,
    ) {
        Text(text = stringResource(R.string.audio_stage_clear_confirm))
    }
}

/** One owner-managed row: a single-line, ellipsized label followed by its actions. */
@Composable
private fun OwnerRow(
    text: String,
    content: @Composable () -> Unit,
) {
    // Giving the label weight(1f) lets it take only the width the buttons leave, so long nicknames
    // are cut off with an ellipsis instead of pushing the buttons out.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        content()
    }
}

/** Scrollable list of seat requests, current speakers and invite candidates. */
@Composable
private fun ownerList(
    requests: List<AudioStageSeatUi>,
    busy: Boolean,
    onApprove: (AudioStageUiState, Int, String) -> Unit,
    state: AudioStageUiState,
    onClear: (AudioStageUiState, Int) -> Unit,
    speakers: List<AudioStageSeatUi>,
    candidates: AudioStageCandidates,
    emptySeat: Int?,
    onInvite: (AudioStageUiState, Int, String) -> Unit,
) {
    // The height cap makes long lists scroll inside the dialog rather than growing it.
    LazyColumn(
        modifier = Modifier.fillMaxWidth().heightIn(max = 460.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        buildOwnerList(
            requests,
            speakers,
            candidates,
            busy,
            onApprove,
            state,
            onClear,
            emptySeat,
            onInvite,
            listScope = this,
        )
    }
}

/**
 * Adds three sections in a fixed order (requests, speakers, invite candidates), each under its own
 * header. Only the first two sections get an empty-list placeholder.
 */
private fun buildOwnerList(
    requests: List<AudioStageSeatUi>,
    speakers: List<AudioStageSeatUi>,
    candidates: AudioStageCandidates,
    busy: Boolean,
    onApprove: (AudioStageUiState, Int, String) -> Unit,
    state: AudioStageUiState,
    onClear: (AudioStageUiState, Int) -> Unit,
    emptySeat: Int?,
    onInvite: (AudioStageUiState, Int, String) -> Unit,
    listScope: LazyListScope,
) {
    listScope.item { Text(text = stringResource(R.string.audio_stage_requests)) }
    if (requests.isEmpty()) {
        listScope.item { Text(text = stringResource(R.string.audio_stage_no_requests)) }
    }
    // Keys are built by seatRequestKey, whose prefix keeps them apart from speaker keys for the
    // same index and occupant. A blank nickname falls back to a numbered seat label.
    listScope.items(requests, key = { seatRequestKey(it) }) { seat ->
        val stageName = if (seat.nickname.isBlank()) {
            stringResource(R.string.audio_stage_seat_number, seat.index)
        } else {
            seat.nickname
        }
        OwnerRow(text = stageName) {
            TextButton(
                onClick = { onApprove(state, seat.index, seat.occupant) },
                enabled = !busy,
            ) {
                Text(text = stringResource(R.string.audio_stage_seat_request_approve))
            }
            // Declining a request uses the same onClear as removing a speaker, with only the seat
            // index.
            TextButton(
                onClick = { onClear(state, seat.index) },
                enabled = !busy,
            ) {
                Text(text = stringResource(R.string.audio_stage_seat_request_decline))
            }
        }
    }
    listScope.item { Text(text = stringResource(R.string.audio_stage_speakers)) }
    if (speakers.isEmpty()) {
        listScope.item { Text(text = stringResource(R.string.audio_stage_no_speakers)) }
    }
    listScope.items(speakers, key = { speakerKey(it) }) { speaker ->
        val stageName = if (speaker.nickname.isBlank()) {
            stringResource(R.string.audio_stage_seat_number, speaker.index)
        } else {
            speaker.nickname
        }
        OwnerRow(text = stageName) {
            TextButton(
                onClick = { onClear(state, speaker.index) },
                enabled = !busy,
            ) {
                Text(text = stringResource(R.string.audio_stage_compose_off))
            }
        }
    }
    listScope.item { Text(text = stringResource(R.string.audio_stage_invite_members)) }
    // Candidates are keyed by occupantRef alone, and a blank nickname shows a generic member
    // label.
    listScope.items(candidates.entries, key = { candidateKey(it) }) { candidate ->
        val stageName = if (candidate.nickname.isBlank()) {
            stringResource(R.string.audio_stage_member)
        } else {
            candidate.nickname
        }
        OwnerRow(text = stageName) {
            TextButton(
                onClick = {
                    if (emptySeat != null) {
                        onInvite(state, emptySeat, candidate.occupantRef)
                    }
                },
                enabled = !busy && emptySeat != null,
            ) {
                Text(text = stringResource(R.string.audio_stage_seat_invite))
            }
        }
    }
}

/**
 * The prefix and both fields make the key distinct per seat and occupant within the requests
 * section.
 */
private fun seatRequestKey(seat: AudioStageSeatUi): Any = "request:${seat.index}:${seat.occupant}"

private fun speakerKey(seat: AudioStageSeatUi): Any = "speaker:${seat.index}:${seat.occupant}"

private fun candidateKey(candidate: AudioStageCandidate): Any = candidate.occupantRef
