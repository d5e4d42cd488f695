/*
 * Shows a dialog that loads point-correction records for a room from a room service, lets the user
 * pick one record and enter a reason, and then asks the service to reverse that record. The
 * service is rebuilt whenever the room name, manager or connection changes, and every piece of
 * dialog state is keyed on the service, so it resets with it. Loading runs in a LaunchedEffect,
 * and the reversal runs in the composition's coroutine scope. A failure in either sets a flag that
 * replaces the list with a message and disables confirming.
 */
package biz.selvitia.app.features.roomactivity

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

@Composable
fun RoomPointCorrectionDialog(roomName: String, manager: XmppManager, onChanged: () -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = androidx.compose.runtime.rememberCoroutineScope()
    // manager.connection is part of the key, so a new connection yields a new service and fresh
    // state.
    val service = remember(roomName, manager, manager.connection) { RoomActivityService(manager, roomName) }
    // Null means the records are still loading, while an empty list means they loaded and there
    // are none.
    val records = remember(service) { mutableStateOf<List<RoomServiceRecord>?>(null) }
    val selected = remember(service) { mutableStateOf<RoomServiceRecord?>(null) }
    val explanation = remember(service) { mutableStateOf("") }
    val busy = remember(service) { mutableStateOf(false) }
    val failed = remember(service) { mutableStateOf(false) }

    LaunchedEffect(service) {
        try {
            records.value = service.request("point-correction-list").records
        } catch (exception: CancellationException) {
            // Rethrowing cancellation means that leaving the composition stops the request instead
            // of marking the dialog failed. Any other exception sets failed.
            throw exception
        } catch (_: Exception) {
            failed.value = true
        }
    }

    // Tapping outside the dialog does nothing while a reversal is in flight.
    AlertDialog(
        onDismissRequest = { if (!busy.value) onClose() },
        confirmButton = {
            TextButton(
                onClick = {
                    val record = selected.value ?: return@TextButton
                    val reason = explanation.value.trim()
                    busy.value = true; scope.launch {
                        // check throws unless the reply's "reversed" value is exactly "true", so a
                        // negative reply is handled like an error. onChanged runs on success and
                        // on failure so the caller can refresh. The finally block clears busy in
                        // every case.
                        try { check(service.request("point-reverse", mapOf("event" to record["event"], "account" to record["account"], "reason" to reason)).get("reversed") == "true"); onChanged(); onClose() } catch (exception: CancellationException) { throw exception } catch (_: Exception) { failed.value = true; onChanged() } finally { busy.value = false }
                    }
                },
                enabled = !busy.value && !failed.value && selected.value != null && explanation.value.isNotBlank(),
            ) {
                Text(text = stringResource(R.string.room_activity_action_revoke_points))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onClose,
                enabled = !busy.value,
            ) {
                Text(text = stringResource(R.string.action_cancel))
            }
        },
        title = { Text(text = stringResource(R.string.room_activity_point_correction)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The checks run in order: failure, then loading, then empty, then the list.
                if (failed.value) {
                    Text(text = stringResource(R.string.room_activity_visibility_unknown))
                } else if (records.value == null) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                } else if (records.value.orEmpty().isEmpty()) {
                    Text(text = stringResource(R.string.native_admin_empty))
                } else {
                    // Records with a missing or non-numeric stamp are skipped without notice.
                    records.value.orEmpty().forEach { record ->
                        val seconds = record["stamp"]?.toLongOrNull() ?: return@forEach
                        // Only stamps within a plausible range of epoch seconds are shown
                        if (seconds < 1L || seconds >= 100_000_000_000L) return@forEach
                        // Stamps are seconds, so for example "1700000000" becomes
                        // Date(1700000000000) in milliseconds. The upper bound above keeps this
                        // product well within Long.
                        val date = Date(seconds * 1_000L)
                        FilterChip(
                            selected = selected.value == record,
                            onClick = { selected.value = record; explanation.value = "" },
                            label = {
                                Text(
                                    text = stringResource(R.string.room_activity_correction_grant, record["account"], record.number("points"), DateFormat.getDateFormat(context).format(date), DateFormat.getTimeFormat(context).format(date)),
                                )
                            },
                            enabled = !busy.value,
                        )
                    }
                }
                if (selected.value != null && !failed.value) {
                    // The field appears only once a record is selected. The byte limit means
                    // multi-byte text fills it sooner, for example 80 two-byte characters already
                    // reach 160. The confirm button also needs a non-blank reason, and the reason
                    // is trimmed before sending.
                    OutlinedTextField(
                        value = explanation.value,
                        // The reason is limited to 160 bytes of UTF-8
                        onValueChange = { if (!busy.value && it.toByteArray(Charsets.UTF_8).size <= 160) explanation.value = it },
                        label = { Text(text = stringResource(R.string.room_activity_correction_reason)) },
                        singleLine = true,
                    )
                }
            }
        },
    )
}
