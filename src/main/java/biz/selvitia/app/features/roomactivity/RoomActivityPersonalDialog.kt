/*
 * Shows a dialog with the user's activity log for one room and a switch that hides their name,
 * which the dialog's own comment calls leader visibility. RoomActivityPersonalDialog holds all
 * state as remembered MutableStates keyed on one RoomActivityService. It starts the "personal-log"
 * request in a LaunchedEffect and passes the state holders to bodyContent. bodyContent draws the
 * switch, the error notes, a progress bar or the rows. A switch change sends a "leader-visibility"
 * request on the dialog's coroutine scope, and hidden changes only when the reply echoes the
 * requested value.
 */
package biz.selvitia.app.features.roomactivity

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager

import java.util.Date
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws one log record as one line of text, or nothing at all when the source is not one of the
 * listed values or the stamp fails the range check.
 */
@Composable
private fun PersonalActivityRow(row: RoomServiceRecord) {
    // An absent or unknown source returns before any Text is emitted, so that record simply does
    // not appear.
    val sourceRes = when (row.get("source")) {
        "speaking"   -> R.string.room_activity_source_speaking
        "draw"       -> R.string.room_activity_source_draw
        "game"       -> R.string.room_activity_source_game
        "poll"       -> R.string.room_question_poll
        "quiz"       -> R.string.room_question_quiz
        "voice"      -> R.string.room_activity_source_voice
        "correction" -> R.string.room_activity_corrections
        "publisher"  -> R.string.room_activity_source_publisher
        else -> return
    }
    // Stamp is in seconds; rows with a missing or out-of-range stamp are skipped.
    val stamp = row.get("stamp").toLongOrNull()
        ?.takeIf { it in 1L until 100_000_000_000L } ?: return

    val context = LocalContext.current
    // Date takes milliseconds, so the seconds are multiplied by 1000. For example, stamp
    // 1_700_000_000 becomes 1_700_000_000_000. The upper bound checked above keeps this product
    // well inside Long.
    val date = Date(stamp * 1000L)
    val source = stringResource(sourceRes)
    val points = row.number("points")
    // android.text.format.DateFormat follows the device locale and its 12/24-hour setting through
    // the context.
    val dateText = DateFormat.getDateFormat(context).format(date)
    val timeText = DateFormat.getTimeFormat(context).format(date)

    Text(
        text = stringResource(R.string.room_activity_event, source, points, dateText, timeText),
    )
}

/**
 * Dialog showing the personal activity log and the hide-name (leader
 * visibility) toggle.
 */
@Composable
fun RoomActivityPersonalDialog(
    roomJid: String,
    manager: XmppManager,
    initialHidden: Boolean,
    onVisibilityChanged: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This scope is tied to the dialog's composition, so a save still running is cancelled when
    // the dialog leaves the screen.
    val scope = rememberCoroutineScope()

    val connection = manager.connection

    // A new service is made when the connection or roomJid changes. Every state holder below is
    // keyed on it, so the log reloads and hidden resets to initialHidden.
    val service = remember(connection, roomJid) { RoomActivityService(manager, roomJid) }
    val events = remember(service) { mutableStateOf<List<RoomServiceRecord>?>(null) }
    val hidden = remember(service) { mutableStateOf(initialHidden) }
    val saving = remember(service) { mutableStateOf(false) }
    val loadFailed = remember(service) { mutableStateOf(false) }
    val saveFailed = remember(service) { mutableStateOf(false) }

    // Runs once per service. events stays null while the request is pending, which bodyContent
    // shows as loading.
    LaunchedEffect(service) {
        try {
            events.value = service.request("personal-log").records
        } catch (error: CancellationException) {
            // Cancellation is rethrown so that leaving composition is not reported as a load
            // failure.
            throw error
        } catch (_: Exception) {
            loadFailed.value = true
        }
    }

    // Both ways to close the dialog are blocked while a save is in progress.
    AlertDialog(
        onDismissRequest = {
            if (!saving.value) {
                onDismiss()
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss,
                enabled = !saving.value,
            ) {
                Text(text = stringResource(android.R.string.ok))
            }
        },
        title = { Text(text = stringResource(R.string.room_your_activity)) },
        text = {
            bodyContent(
                scope = scope,
                saving = saving,
                hidden = hidden,
                saveFailed = saveFailed,
                loadFailed = loadFailed,
                events = events,
                service = service,
                onVisibilityChanged = onVisibilityChanged,
            )
        },
    )
}

/**
 * Reads and writes the caller's state holders directly and keeps no state of its own except the
 * scroll position.
 */
@Composable
private fun bodyContent(
    scope: CoroutineScope,
    saving: MutableState<Boolean>,
    hidden: MutableState<Boolean>,
    saveFailed: MutableState<Boolean>,
    loadFailed: MutableState<Boolean>,
    events: MutableState<List<RoomServiceRecord>?>,
    service: RoomActivityService,
    onVisibilityChanged: () -> Unit,
) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.room_activity_hide_name),
                modifier = Modifier.weight(1f).padding(end = 8.dp),
            )
            Switch(
                checked = hidden.value,
                onCheckedChange = { desired ->
                    saving.value = true
                    scope.launch {
                        try {
                            val saved = service.request(
                                "leader-visibility",
                                mapOf("hidden" to desired.toString()),
                            )
                            // check throws IllegalStateException when the echoed value differs.
                            // That is handled below as a failed save, and hidden keeps its old
                            // value.
                            check(saved.get("hidden") == desired.toString())
                            hidden.value = desired
                        } catch (error: CancellationException) {
                            throw error
                        } catch (_: Exception) {
                            // Once set, saveFailed keeps the switch disabled and shows the
                            // unknown-visibility note for as long as this service's state lives.
                            saveFailed.value = true
                        } finally {
                            saving.value = false
                            // In finally, so this runs after success, failure or cancellation
                            // alike.
                            onVisibilityChanged()
                        }
                    }
                },
                enabled = !saving.value && !saveFailed.value,
            )
        }

        if (saveFailed.value) {
            Text(text = stringResource(R.string.room_activity_visibility_unknown))
        }

        when {
            // Order matters here: a load failure wins over the null loading state, and null is
            // tested before empty.
            loadFailed.value -> {
                Text(text = stringResource(R.string.room_activity_unavailable))
            }

            events.value == null -> {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth(),
                )
            }

            events.value.orEmpty().isEmpty() -> {
                Text(text = stringResource(R.string.native_admin_empty))
            }

            else -> {
                // A row may draw nothing, so a non-empty list made only of unrecognised records
                // leaves this area blank.
                for (row in events.value.orEmpty()) {
                    PersonalActivityRow(row)
                }
            }
        }
    }
}
