/*
 * Shows a dialog that looks up and edits a timed activity restriction in an XMPP room through
 * RoomActivityService requests. It moves between three views held in Compose state: a search form,
 * a list of installation choices when choices is set, and an editor when loaded is set. When
 * loaded is set the editor is shown, whatever choices holds. The local request function makes both
 * service calls in the composition's coroutine scope, toggles busy and failed around them and
 * stores the reply in choices or loaded. Saving sends back the target and revision from the last
 * reply along with the entered hours and reason.
 */
package biz.selvitia.app.features.roomactivity

import android.text.format.DateFormat
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.Date
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

@Composable
fun RoomActivityRestrictionDialog(
    roomJid: String,
    xmppManager: XmppManager,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val connection = xmppManager.connection
    // The service is rebuilt when the room, manager or current connection changes, and every state
    // below is keyed on it, so such a change resets the dialog to an empty search form.
    val service = remember(roomJid, xmppManager, connection) { RoomActivityService(xmppManager, roomJid) }
    var key by remember(service) { mutableStateOf("") }
    var feature by remember(service) { mutableStateOf(RestrictedActivity.Drawing) }
    var installation by remember(service) { mutableStateOf(false) }
    // Pairs the target with the last restriction reply; once non-null it selects the editor view.
    var loaded by remember(service) { mutableStateOf<Pair<RestrictionTarget, RoomServiceReply>?>(null) }
    var choices by remember(service) { mutableStateOf<Pair<RestrictionTarget, List<RoomServiceRecord>>?>(null) }
    // Default duration text for the hours field; Save accepts only whole values from 0 to 720.
    var hoursText by remember(service) { mutableStateOf("24") }
    var reason by remember(service) { mutableStateOf("") }
    var busy by remember(service) { mutableStateOf(false) }
    var failed by remember(service) { mutableStateOf(false) }

    // A read flag of true queries and false writes. Busy is set and the previous error cleared
    // before the launch, so Search and Save stay disabled until the finally block runs.
    fun request(
        target: RestrictionTarget,
        attrs: Map<String, String>,
        read: Boolean,
    ) {
        busy = true
        failed = false
        scope.launch {
            try {
                // The installation listing is requested only for a read on an installation target
                // with an empty key; every other call goes to activity-restriction.
                if (read && target.installation && target.key.isEmpty()) {
                    val result = service.request("activity-installations", target.attributes(), true)
                    choices = target to result.records
                } else {
                    // With Kotlin's map plus, entries in attrs override any target attribute of
                    // the same name.
                    val result = service.request("activity-restriction", target.attributes() + attrs, read)
                    // If the reply's target value is not exactly 64 characters, check throws
                    // IllegalStateException. The generic catch below takes it and shows the error
                    // instead of the editor.
                    check(result["target"].length == 64)
                    loaded = target to result
                    // The reason is cleared after each successful read or save, so Save stays
                    // disabled until a new reason is typed.
                    reason = ""
                }
            } catch (cause: CancellationException) {
                // Rethrown so that leaving the composition cancels the coroutine normally instead
                // of counting as a failed request.
                throw cause
            } catch (cause: Exception) {
                // Any failure, including a failed save, drops the editor and returns to the search
                // form with the error shown; failed stays set until the next request.
                loaded = null
                failed = true
            } finally {
                busy = false
            }
        }
    }

    // Local vals are taken because delegated state properties cannot be smart cast inside the
    // lambdas below.
    val currentLoaded = loaded
    val currentChoices = choices
    val hours = hoursText.toIntOrNull()
    // Tapping outside or pressing back is ignored while a request runs, which matches the disabled
    // Cancel button.
    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        confirmButton = {
            if (currentLoaded == null && currentChoices == null) {
                TextButton(enabled = !busy && key.isNotBlank(), onClick = {
                    request(RestrictionTarget(key.trim(), feature, installation), emptyMap(), true)
                }) { Text(stringResource(R.string.search)) }
            } else if (currentLoaded != null) {
                // Save needs hours to parse and fall in range. An empty field gives null and "999"
                // passes the digit filter but exceeds 720, so both keep it disabled.
                TextButton(enabled = !busy && hours != null && hours in 0..720 && reason.isNotBlank(), onClick = {
                    val loadedTarget = currentLoaded.first
                    val reply = currentLoaded.second
                    request(loadedTarget, mapOf("target" to reply["target"], "revision" to reply["revision"], "hours" to hours.toString(), "reason" to reason.trim()), false)
                }) { Text(stringResource(R.string.save)) }
            }
        },
        dismissButton = { TextButton(enabled = !busy, onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.rr_restrict_action)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                if (currentChoices != null && currentLoaded == null) {
                    if (currentChoices.second.isEmpty()) Text(stringResource(R.string.native_admin_empty))
                    // Picking a record makes no network call. The record's own attributes become
                    // the reply and its installation value becomes the target key, without the
                    // 64-character check that request applies. Save then sends that record's
                    // target and revision.
                    currentChoices.second.forEach { choice ->
                        TextButton(enabled = true, onClick = {
                            loaded = currentChoices.first.copy(key = choice["installation"]) to RoomServiceReply(choice.attributes)
                            choices = null
                        }) {
                            // Only the first 12 characters of the installation value are shown.
                            Text(stringResource(R.string.room_activity_installation_reference, choice["installation"].take(12)))
                        }
                    }
                    TextButton(onClick = { choices = null }) { Text(stringResource(R.string.back)) }
                } else if (currentLoaded == null) {
                    // Input is capped at 128 characters; Search trims it and requires it to be
                    // non-blank.
                    OutlinedTextField(
                        value = key,
                        onValueChange = { key = it.take(128) },
                        enabled = !busy,
                        label = { Text(stringResource(R.string.native_admin_user)) },
                        singleLine = true,
                    )
                    Row(
                        modifier = Modifier.horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        RestrictedActivity.entries.forEach { activity ->
                            FilterChip(
                                selected = feature == activity,
                                onClick = { feature = activity },
                                label = { Text(stringResource(activity.label)) },
                                enabled = !busy,
                            )
                        }
                    }
                    // The switch value goes into RestrictionTarget and, in the editor, decides
                    // whether an installation reference or the account label is shown.
                    Row {
                        Text(stringResource(R.string.room_activity_restriction_installation), Modifier.weight(1f))
                        Switch(checked = installation, onCheckedChange = { installation = it }, enabled = !busy)
                    }
                } else {
                    val loadedTarget = currentLoaded.first
                    val reply = currentLoaded.second
                    Text(loadedTarget.nickname, style = MaterialTheme.typography.titleMedium)
                    Text(stringResource(loadedTarget.feature.label))
                    Text(
                        if (loadedTarget.installation) stringResource(R.string.room_activity_installation_reference, loadedTarget.key.take(12))
                        else stringResource(R.string.safety_account),
                    )
                    // "until" is an epoch time in seconds
                    val until = reply["until"].toLongOrNull() ?: 0L
                    val now = System.currentTimeMillis() / 1000
                    // The condition now + 1 > until holds when the stored time is not after the
                    // current second, so until equal to now shows the clear text. A missing or
                    // unparsable until becomes 0 and lands here too, as does any value at or above
                    // 100_000_000_000.
                    if (now + 1 > until || until >= 100_000_000_000) Text(stringResource(R.string.stage_microphone_clear))
                    else {
                        // until is in seconds, so it is scaled to milliseconds for Date.
                        val moment = Date(until * 1000)
                        Text(
                            stringResource(
                                R.string.stage_microphone_until,
                                DateFormat.getDateFormat(context).format(moment),
                                DateFormat.getTimeFormat(context).format(moment),
                            ),
                        )
                    }
                    // Only digits are kept, at most three of them, so a pasted "1h30" becomes
                    // "130".
                    OutlinedTextField(
                        value = hoursText,
                        onValueChange = { hoursText = it.filter(Char::isDigit).take(3) },
                        enabled = !busy,
                        label = { Text(stringResource(R.string.suggested_hours)) },
                        singleLine = true,
                    )
                    // The limit counts UTF-8 bytes from toByteArray, so 80 two-byte characters
                    // fill it. An edit that would pass 160 bytes is dropped whole rather than
                    // truncated.
                    OutlinedTextField(
                        value = reason,
                        onValueChange = { if (it.toByteArray().size <= 160) reason = it },
                        enabled = !busy,
                        label = { Text(stringResource(R.string.native_admin_reason)) },
                        singleLine = true,
                    )
                    // Back keeps the key, activity and installation switch, so the search can be
                    // run again at once.
                    TextButton(enabled = !busy, onClick = { loaded = null; reason = "" }) { Text(stringResource(R.string.back)) }
                }
                // The progress bar appears under whichever view is showing while a request runs.
                if (busy) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                if (failed) Text(stringResource(R.string.room_activity_restriction_error))
            }
        },
    )
}
