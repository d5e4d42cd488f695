/*
 * Renders a three-tab stage panel: one tab for pending seat requests, one for current speakers,
 * and one for inviting listeners into an empty seat. It does not change the stage itself. Approve,
 * invite and remove are handed out through callbacks, together with the state snapshot they were
 * issued against. The composable keeps only UI state: the selected tab, the search query, the
 * chosen invite seat, whether the seat dropdown is open, and a removal waiting for confirmation.
 * The approve, remove, seat-picker, invite and confirm buttons are disabled while commandActive is
 * true. Removing a seat always goes through a confirmation dialog before onClose runs.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R

/** Compact requester/speaker/inviter controller. */
@Composable
fun StageSeatManagement(
    state: AudioStageUiState,
    candidates: AudioStageCandidates,
    commandActive: Boolean,
    onApprove: (AudioStageUiState, Int, String) -> Unit,
    onInvite: (AudioStageUiState, Int, String) -> Unit,
    onClose: (AudioStageUiState, Int) -> Unit,
) {
    // Keyed on state.roomBirth, so a new value resets the tab, query and chosen seat to their
    // defaults. seatDropdownExpanded and pendingRemoval are not keyed and keep their values.
    var tab by remember(state.roomBirth) { mutableIntStateOf(0) }
    var query by remember(state.roomBirth) { mutableStateOf("") }
    // Seat numbers start at 1, so 0 never matches an empty seat, and resolvedInviteSeat starts out
    // as the first empty seat.
    var inviteSeat by remember(state.roomBirth) { mutableIntStateOf(0) }
    var seatDropdownExpanded by remember { mutableStateOf(false) }
    // Stores the state snapshot along with the seat, so onClose later receives the state as it was
    // when the close button was tapped.
    var pendingRemoval by remember { mutableStateOf<Pair<AudioStageUiState, AudioStageSeatUi>?>(null) }
    // Seat numbers from 1 to capacity whose status is Empty. For example, capacity 4 with seats 1
    // and 3 empty gives [1, 3]. The list is empty when capacity is below 1.
    val emptySeats = (1..state.capacity).filter { state.seat(it).status == AudioStageSeatStatus.Empty }
    // Falls back to the first empty seat when the chosen one is no longer free.
    val resolvedInviteSeat = inviteSeat.takeIf { it in emptySeats } ?: emptySeats.firstOrNull()
    // Requests and speakers are filtered from state.seats, while empty seats above are looked up
    // by number through state.seat.
    val requests = state.seats.filter { it.status == AudioStageSeatStatus.Requested }
    val occupied = state.seats.filter { it.status == AudioStageSeatStatus.Speaker }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ScrollableTabRow(selectedTabIndex = tab, edgePadding = 0.dp) {
            // The list order fixes the tab indices: 0 is requests, 1 is speakers, 2 is invite. The
            // tab < 2 and tab == 0 checks below depend on this order.
            listOf(
                R.string.audio_stage_requests,
                R.string.audio_stage_current_speakers,
                R.string.stage_listeners,
            ).forEachIndexed { index, label ->
                Tab(
                    selected = tab == index,
                    onClick = { tab = index },
                    text = { Text(stringResource(label)) },
                )
            }
        }
        if (tab < 2) {
            val seats = if (tab == 0) requests else occupied
            if (seats.isEmpty()) {
                // The placeholder message matches the active tab.
                Text(stringResource(if (tab == 0) R.string.audio_stage_no_requests else R.string.audio_stage_no_speakers))
            }
            seats.forEach { seat ->
                ListItem(
                    headlineContent = {
                        Text(seat.nickname.ifBlank { stringResource(R.string.audio_stage_seat_number, seat.index) })
                    },
                    supportingContent = {
                        Text(stringResource(R.string.audio_stage_seat_number, seat.index))
                    },
                    trailingContent = {
                        Row {
                            // Only request rows get an approve button; both tabs get the remove
                            // button.
                            if (tab == 0) {
                                IconButton(
                                    onClick = { onApprove(state, seat.index, seat.occupant) },
                                    enabled = !commandActive,
                                ) {
                                    Icon(Icons.Filled.Check, contentDescription = null)
                                }
                            }
                            // Does not remove the seat directly; setting pendingRemoval opens the
                            // confirmation dialog at the end.
                            IconButton(
                                onClick = { pendingRemoval = state to seat },
                                enabled = !commandActive,
                            ) {
                                Icon(Icons.Filled.Close, contentDescription = null)
                            }
                        }
                    },
                )
            }
        } else {
            Text(stringResource(R.string.stage_invitation_scope), style = MaterialTheme.typography.bodySmall)
            TextField(
                value = query,
                onValueChange = { query = it.take(100) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.stage_search_people)) },
                singleLine = true,
            )
            Box(contentAlignment = Alignment.TopStart) {
                OutlinedButton(
                    onClick = { seatDropdownExpanded = true },
                    enabled = emptySeats.isNotEmpty() && !commandActive,
                ) {
                    // Shows the resolved seat. If seat 3 was chosen but is now taken and seat 5 is
                    // the first empty one, the label shows 5. With no empty seats it shows the
                    // no-empty-seats text.
                    Text(
                        resolvedInviteSeat?.let { stringResource(R.string.stage_invite_seat, it) }
                            ?: stringResource(R.string.stage_no_empty_seats),
                    )
                }
                DropdownMenu(
                    expanded = seatDropdownExpanded,
                    onDismissRequest = { seatDropdownExpanded = false },
                ) {
                    // Choosing an item only sets inviteSeat. If that seat later stops being empty,
                    // resolvedInviteSeat falls back again.
                    emptySeats.forEach { seatNumber ->
                        DropdownMenuItem(
                            text = { Text(stringResource(R.string.audio_stage_seat_number, seatNumber)) },
                            onClick = {
                                inviteSeat = seatNumber
                                seatDropdownExpanded = false
                            },
                        )
                    }
                }
            }
            // Drops candidates whose occupantRef sits in any seat, whatever its status. When the
            // query is not blank, keeps only nicknames that contain it, case-sensitively, since
            // contains is called without ignoreCase.
            val candidateEntries = candidates.entries.filter {
                val occupiedActor = state.seats.any { seat -> seat.occupant == it.occupantRef }
                !occupiedActor && (query.isBlank() || it.nickname.contains(query))
            }
            if (candidateEntries.isEmpty()) Text(stringResource(R.string.stage_no_invite_candidates))
            // Each add button invites into resolvedInviteSeat as it is when tapped, and stays
            // disabled while there is no empty seat.
            candidateEntries.forEach { candidate ->
                ListItem(
                    headlineContent = {
                        Text(candidate.nickname.ifBlank { stringResource(R.string.audio_stage_member) })
                    },
                    trailingContent = {
                        IconButton(
                            onClick = { resolvedInviteSeat?.let { onInvite(state, resolvedInviteSeat, candidate.occupantRef) } },
                            enabled = !commandActive && resolvedInviteSeat != null,
                        ) {
                            Icon(Icons.Filled.Add, contentDescription = null)
                        }
                    },
                )
            }
        }
    }
    // The dialog is shown whenever pendingRemoval is set. Confirming clears it, then calls onClose
    // with the stored snapshot and seat index. Cancel or dismiss only clear it.
    pendingRemoval?.let { (pendingState, seat) ->
        AlertDialog(
            onDismissRequest = { pendingRemoval = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        pendingRemoval = null
                        onClose(pendingState, seat.index)
                    },
                    enabled = !commandActive,
                ) {
                    // Only OK is disabled while commandActive is true; Cancel and outside
                    // dismissal stay available.
                    Text(stringResource(android.R.string.ok))
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingRemoval = null }) {
                    Text(stringResource(android.R.string.cancel))
                }
            },
            title = { Text(stringResource(android.R.string.dialog_alert_title)) },
            text = {
                val seatName = seat.nickname.ifBlank {
                    // Uses the same seat-number fallback for a blank nickname as the list rows.
                    stringResource(R.string.audio_stage_seat_number, seat.index)
                }
                Text(stringResource(R.string.stage_remove_confirm, seatName))
            },
        )
    }
}
