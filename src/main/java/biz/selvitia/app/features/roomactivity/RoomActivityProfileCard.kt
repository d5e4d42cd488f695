/*
 * Shows a room's activity profile (level, points, rank, leaders) fetched through
 * RoomActivityService, and opens the dialogs that act on it. RoomActivityProfileCard owns every
 * piece of state and loads the "activity" reply. It hands the MutableState flags down to
 * profileCard, whose buttons set them; the parent then shows the matching dialog. Dialogs that
 * change data bump a reload counter, which restarts the load. PublicRoomActivityDialog fetches its
 * own "room-leaders" list, and both views share ActivityPeriodChips for the week/month switch.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.concurrent.CancellationException

import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator

/**
 * Nothing is drawn until the first successful reply arrives, so a null account or a first load
 * that fails leaves this composable showing only whatever dialogs are open.
 */
@Composable
fun RoomActivityProfileCard(room: String, manager: XmppManager, account: String?) {
    val connection = manager.connection
    // Every state here is keyed on room, account and connection, so switching to another room,
    // account or connection starts over with fresh defaults rather than showing the old room's
    // data.
    val reply = remember(room, account, connection) { mutableStateOf<RoomServiceReply?>(null) }
    val month = remember(room, account, connection) { mutableStateOf(false) }
    val replyMonth = remember(room, account, connection) { mutableStateOf(false) }
    // Because failed is also keyed on month.value, switching period replaces it with a new false
    // state, so a failure in one period does not hide the other period's progress indicator.
    val failed = remember(room, account, connection, month.value) { mutableStateOf(false) }
    val publicDialog = remember(account, room, connection) { mutableStateOf(false) }
    val restriction = remember(room, account, connection) { mutableStateOf(false) }
    val correction = remember(room, account, connection) { mutableStateOf(false) }
    val personal = remember(room, account, connection) { mutableStateOf(false) }
    // Bumped by the dialogs to reload the activity data.
    val reload = remember(room, account, connection) { mutableIntStateOf(0) }

    // Changing period or bumping reload cancels the running request and starts a new one; the
    // previous reply stays visible until the new one arrives.
    LaunchedEffect(room, account, connection, month.value, reload.intValue) {
        if (account != null) {
            try {
                val service = RoomActivityService(manager, room)
                val value = service.request("activity", mapOf("period" to if (month.value) "month" else "week"))
                reply.value = value
                // Records which period the shown reply belongs to. profileCard compares it with
                // month to tell a stale reply (still loading) from a current one.
                replyMonth.value = month.value
                failed.value = false
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                failed.value = true
            }
        }
    }

    reply.value?.let { current ->
        Card(modifier = Modifier.fillMaxWidth()) {
            profileCard(
                reply = current,
                month = month,
                personal = personal,
                restriction = restriction,
                correction = correction,
                publicDialog = publicDialog,
                replyMonth = replyMonth,
                failed = failed,
            )
        }
    }
    // The dialogs sit outside the Card so they are composed at this level; each is shown while its
    // flag is true and clears that flag on dismiss.
    if (publicDialog.value) PublicRoomActivityDialog(room = room, manager = manager, onDismiss = { publicDialog.value = false })
    if (restriction.value) RoomActivityRestrictionDialog(roomJid = room, xmppManager = manager, onDismiss = { restriction.value = false })
    if (correction.value) {
        RoomPointCorrectionDialog(
            roomName = room,
            manager = manager,
            onChanged = { reload.intValue += 1 },
            onClose = { correction.value = false },
        )
    }
    if (personal.value) {
        RoomActivityPersonalDialog(
            roomJid = room,
            manager = manager,
            initialHidden = reply.value?.get("hidden") == "true",
            onVisibilityChanged = { reload.intValue += 1 },
            onDismiss = { personal.value = false },
        )
    }
}

/**
 * Reads every number from the reply as text and parses it, so missing or non-numeric fields fall
 * back to defaults instead of throwing.
 */
@Composable
private fun ColumnScope.profileCard(
    reply: RoomServiceReply,
    month: MutableState<Boolean>,
    personal: MutableState<Boolean>,
    restriction: MutableState<Boolean>,
    correction: MutableState<Boolean>,
    publicDialog: MutableState<Boolean>,
    replyMonth: MutableState<Boolean>,
    failed: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Text(text = stringResource(R.string.room_activity_title), style = MaterialTheme.typography.titleMedium)
        // A missing or unparsable level shows as 1, while totals and personal points fall back to
        // 0.
        val level = reply["level"]?.toLongOrNull() ?: 1L
        Text(text = stringResource(R.string.room_activity_level, level))
        val total = reply["total"]?.toLongOrNull() ?: 0L
        val weekly = reply["weekly"]?.toLongOrNull() ?: 0L
        Text(text = stringResource(R.string.room_activity_points, total, weekly))
        val nextLevel = reply["next-level"]?.toLongOrNull()
        if (nextLevel != null) {
            // Remaining points are clamped at zero: next-level 500 with total 520 gives -20, shown
            // as 0.
            val remaining = nextLevel - (reply["total"]?.toLongOrNull() ?: 0L)
            Text(text = stringResource(R.string.room_activity_level_remaining, remaining.coerceAtLeast(0L)))
        }
        val personalPoints = reply["personal"]?.toLongOrNull() ?: 0L
        Text(text = stringResource(R.string.room_activity_personal, personalPoints))
        Text(text = stringResource(R.string.room_activity_present_leaders), style = MaterialTheme.typography.titleSmall)
        ActivityPeriodChips(monthly = month.value, onPeriodSelected = { month.value = it })
        // The rank is shown only when the reply matches the selected period, and only if it is
        // above zero.
        if (replyMonth.value == month.value) {
            reply["personal-rank"]?.toLongOrNull()?.takeIf { it > 0L }?.let {
                Text(text = stringResource(R.string.room_activity_rank, it))
            }
        }
        // Only records of kind "leader" are listed here; the public dialog lists all records.
        val leaders = reply.records.filter { it.kind == "leader" }
        when {
            failed.value -> Text(text = stringResource(R.string.room_activity_unavailable))
            replyMonth.value != month.value -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            leaders.isEmpty() -> Text(text = stringResource(R.string.native_admin_empty))
            else -> leaders.forEach { leader ->
                Text(text = stringResource(R.string.room_activity_leader, leader["label"], leader.number("points")))
            }
        }
        // The privacy button appears for any non-blank "hidden" value, including "false", so it
        // tracks whether the field is present rather than its value.
        if (!reply["hidden"].isNullOrBlank()) {
            Button(onClick = { personal.value = true }) {
                Text(text = stringResource(R.string.room_activity_privacy_title))
            }
        }
        // Restrict and correct buttons need the flag to equal exactly "true"; absence or any other
        // text hides them.
        if (reply["can-restrict"] == "true") {
            Button(onClick = { restriction.value = true }) {
                Text(text = stringResource(R.string.native_admin_restrict_user))
            }
        }
        if (reply["can-correct"] == "true") {
            Button(onClick = { correction.value = true }) {
                Text(text = stringResource(R.string.room_activity_correction_title))
            }
        }
        Button(onClick = { publicDialog.value = true }) {
            Text(text = stringResource(R.string.room_activity_public_title))
        }
    }
}

/**
 * Loads and lists leaders across rooms for the chosen period, independently of the card's own
 * state.
 */
@Composable
private fun PublicRoomActivityDialog(room: String, manager: XmppManager, onDismiss: () -> Unit) {
    val month = remember { mutableStateOf(false) }
    // Keying reply and failed on month.value resets both when the period changes, so the spinner
    // replaces the previous period's list and an earlier failure is cleared.
    val reply = remember(month.value) { mutableStateOf<RoomServiceReply?>(null) }
    val failed = remember(month.value) { mutableStateOf(false) }
    // Unlike the card, no account check is made before requesting.
    LaunchedEffect(room, manager, month.value) {
        try {
            val service = RoomActivityService(manager, room)
            reply.value = service.request("room-leaders", mapOf("period" to if (month.value) "month" else "week"))
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            failed.value = true
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDismiss) {
                Text(text = stringResource(R.string.native_admin_close))
            }
        },
        title = { Text(text = stringResource(R.string.room_activity_public_title)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                ActivityPeriodChips(monthly = month.value, onPeriodSelected = { month.value = it })
                val leaders = reply.value?.records.orEmpty()
                when {
                    failed.value -> Text(text = stringResource(R.string.room_activity_unavailable))
                    // While no reply has arrived and there is no failure, a spinner is shown.
                    reply.value == null -> CircularProgressIndicator()
                    leaders.isEmpty() -> Text(text = stringResource(R.string.native_admin_empty))
                    else -> leaders.forEach { leader ->
                        Text(
                            text = stringResource(
                                R.string.room_activity_leader,
                                leader["room"].substringBefore('@'),
                                leader.number("points"),
                            ),
                        )
                    }
                }
            }
        },
    )
}

/**
 * The week chip is selected when monthly is false and the month chip when it is true; each click
 * reports the new period as a boolean and leaves storing it to the caller.
 */
@Composable
private fun ActivityPeriodChips(monthly: Boolean, onPeriodSelected: (Boolean) -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        FilterChip(
            selected = !monthly,
            onClick = { onPeriodSelected(false) },
            label = { Text(text = stringResource(R.string.room_activity_week)) },
        )
        FilterChip(
            selected = monthly,
            onClick = { onPeriodSelected(true) },
            label = { Text(text = stringResource(R.string.room_activity_month)) },
        )
    }
}
