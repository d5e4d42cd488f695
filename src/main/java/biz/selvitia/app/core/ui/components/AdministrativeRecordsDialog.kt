/*
 * Shows a dialog for browsing records fetched from a room service. The user picks a view from the
 * chips and can add room, actor and time-range filters. Each search goes out through onQuery as
 * the view, the filter attributes and a paging cursor. A reply is shown only while its "view"
 * attribute matches the selected view, so replies for other views stay hidden. Each record becomes
 * a card: recordLabel decides which attributes appear and under what label, and recordValue
 * formats their values.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

import java.text.DateFormat
import java.util.Date

/**
 * The views list must not be empty, because the initial selection reads its first token. Each
 * entry pairs the token sent to onQuery with the string resource shown on its chip.
 */
@Composable
fun AdministrativeRecordsDialog(
    titleRes: Int,
    views: List<Pair<String, Int>>,
    reply: RoomServiceReply,
    busy: Boolean,
    failed: Boolean,
    onDismiss: () -> Unit,
    roomScoped: Boolean = true,
    onQuery: (String, Map<String, String>, String) -> Unit,
) {
    // Keyed on views, so a new list resets the selection to the new list's first token.
    var view by remember(views) { mutableStateOf(views.first().first) }
    var room by remember { mutableStateOf("") }
    var actor by remember { mutableStateOf("") }
    // Both bounds are epoch seconds, and zero means the bound is unset.
    var fromSeconds by remember { mutableLongStateOf(0L) }
    var toSeconds by remember { mutableLongStateOf(0L) }
    // Holds the filters of the last submitted search, so "more" pages keep using them even if the
    // fields are edited afterwards.
    var queryAttributes by remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    // Runs on first composition and on every view change. It drops the previous filters and
    // fetches the first page with no filters, but it leaves the text and date fields as they were.
    LaunchedEffect(view) {
        queryAttributes = emptyMap()
        onQuery(view, queryAttributes, "")
    }
    // Only show the reply when it belongs to the currently selected view.
    val displayedReply: RoomServiceReply? = if (reply.get("view") == view) reply else null
    // Dismissing the dialog and pressing the only button both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.xo_cancel)) } },
        title = { Text(stringResource(titleRes)) },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Scrolls sideways so that any number of view chips fits in one row.
                Row(Modifier.horizontalScroll(rememberScrollState()), verticalAlignment = Alignment.Top) {
                    views.forEach { (token, textRes) ->
                        val selected = view == token
                        FilterChip(
                            selected = selected,
                            onClick = { view = token },
                            label = { Text(stringResource(textRes)) }
                        )
                    }
                }
                Text(stringResource(R.string.service_records_range_help))
                // The "stats" view takes no room or actor; its attributes skip them too.
                if (view != "stats") {
                    if (roomScoped) OutlinedTextField(room, { room = it }, label = { Text(stringResource(R.string.card_game_room)) }, singleLine = true)
                    OutlinedTextField(actor, { actor = it }, label = { Text(stringResource(R.string.service_records_actor)) }, singleLine = true)
                }
                LocalDateTimeButton(R.string.service_records_from, R.string.xo_clear, fromSeconds) { fromSeconds = it }
                LocalDateTimeButton(R.string.service_records_until, R.string.xo_clear, toSeconds) { toSeconds = it }
                // The range is valid if either bound is unset, or if "to" comes after "from" by at
                // most 31 days (2,678,400 s). For example, from 1,000,000 to 3,678,400 is allowed,
                // but one second more disables Search.
                val validRange = fromSeconds == 0L || toSeconds == 0L || (toSeconds > fromSeconds && toSeconds - fromSeconds <= 31 * 86_400L)
                TextButton(
                    onClick = {
                        val attributes = buildMap {
                            if (view != "stats") {
                                // Values are trimmed, and blank fields are left out entirely. Room
                                // is sent only for room-scoped dialogs.
                                if (roomScoped && room.isNotBlank()) put("room", room.trim())
                                if (actor.isNotBlank()) put("actor", actor.trim())
                            }
                            // Bounds are sent as decimal strings of seconds, and unset bounds are
                            // omitted.
                            if (fromSeconds > 0L) put("from", fromSeconds.toString())
                            if (toSeconds > 0L) put("to", toSeconds.toString())
                        }
                        queryAttributes = attributes
                        onQuery(view, queryAttributes, "")
                    },
                    enabled = !busy && validRange
                ) {
                    Text(stringResource(R.string.service_records_search))
                }
                // Attributes appear in the record's own order, and names without a label are
                // skipped.
                displayedReply?.records?.forEach { record: RoomServiceRecord ->
                    ElevatedCard(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
                            record.attributes.forEach { (name, value) ->
                                recordLabel(name)?.let { labelRes ->
                                    Text("${stringResource(labelRes)}: ${recordValue(name, value)}", style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
                // The empty message appears only for a matching reply whose record list is empty.
                // It is suppressed while a request is running or after a failure.
                if (!busy && !failed && displayedReply?.records?.isEmpty() == true)
                    Text(stringResource(R.string.service_records_empty))
                if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                if (failed) Text(stringResource(R.string.card_game_request_failed), color = MaterialTheme.colorScheme.error)
                // The "more" button appears only when the reply carries a non-blank "next" cursor.
                // The click re-reads that cursor from the reply and pairs it with the last
                // submitted filters.
                displayedReply?.get("next")?.takeIf { it.isNotBlank() }?.let {
                    TextButton(
                        onClick = { onQuery(view, queryAttributes, displayedReply.get("next") ?: "") },
                        enabled = !busy
                    ) {
                        Text(stringResource(R.string.service_records_more))
                    }
                }
            }
        }
    )
}

/**
 * Hyphens are normalised to underscores, so "bot-us" and "bot_us" map to the same label. Several
 * server names share one label. Any name not listed returns null, which hides that attribute.
 */
private fun recordLabel(name: String): Int? = when (name.replace('-', '_')) {
    "id" -> R.string.service_records_reference
    "actor", "player" -> R.string.service_records_actor
    "target", "room" -> R.string.card_game_room
    "kind", "track" -> R.string.service_records_category
    "product" -> R.string.game_rewards_product
    "duration" -> R.string.service_records_duration
    "days" -> R.string.card_game_days
    "purchases" -> R.string.service_records_purchases
    "requests" -> R.string.service_records_requests
    "matches" -> R.string.service_records_matches
    "bot_us" -> R.string.service_records_bot_us
    "bot_moves" -> R.string.service_records_bot_moves
    "mean_us" -> R.string.service_records_mean_us
    "active_rounds" -> R.string.service_records_active_rounds
    "server_memory_bytes" -> R.string.service_records_server_memory
    "server_run_queue" -> R.string.service_records_server_queue
    "revenue" -> R.string.service_records_revenue
    "price" -> R.string.service_records_price
    "level" -> R.string.game_rewards_level
    "status" -> R.string.service_records_status
    "reason" -> R.string.card_game_reason
    "action" -> R.string.service_records_action
    "created_at", "earned_at", "day" -> R.string.service_records_date
    "started_at" -> R.string.service_records_started
    "ended_at" -> R.string.service_records_ended
    "expires_at", "delivery_until" -> R.string.service_records_expires
    "winners" -> R.string.service_records_winners
    "errors" -> R.string.service_records_errors
    "details" -> R.string.service_records_details
    else -> null
}

/**
 * Time fields are turned into a short local date and time in the device's default locale and time
 * zone. Status words the app knows are translated, and any other value is shown as received.
 */
@Composable private fun recordValue(name: String, value: String): String = when (name.replace('-', '_')) {
    "created_at", "earned_at", "started_at", "ended_at", "expires_at", "delivery_until", "day" -> {
        // "day" values count days, the others count seconds.
        val seconds = value.toLongOrNull()?.times(if (name.replace('-', '_') == "day") 86_400L else 1L) ?: 0L
        // Seconds are multiplied by 1000 for Date, which takes milliseconds. A "day" of 2 becomes
        // 172,800 s. A non-numeric value, or one that is zero or below, shows a dash instead.
        if (seconds > 0) DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(seconds * 1000)) else "—"
    }
    "status" -> when (value) {
        "playing" -> stringResource(R.string.card_game_playing)
        "finished" -> stringResource(R.string.card_game_finished)
        "invited" -> stringResource(R.string.card_game_invited)
        "pending" -> stringResource(R.string.service_records_pending)
        "delivered" -> stringResource(R.string.game_rewards_delivered)
        "expired" -> stringResource(R.string.game_rewards_expired)
        else -> value
    }
    else -> value
}
