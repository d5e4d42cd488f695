package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.multilingualInputTextStyle
import biz.selvitia.app.core.util.xmpp.RoomRestrictionEvent
import biz.selvitia.app.core.util.xmpp.RoomRestrictionRecord
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import kotlin.text.Charsets

@Composable
fun RestrictionEditActions(
    record: RoomRestrictionRecord,
    state: RoomRestrictionsState,
    onSubmit: (Boolean, String, String) -> Unit,
) {
    // Both drafts live only while this composable stays in composition and are not keyed on the
    // record.
    var reason by remember { mutableStateOf("") }
    var idempotencyKey by remember { mutableStateOf("") }
    // The height cap of 440 dp makes long content scroll inside the column instead of growing the
    // dialog.
    Column(
        Modifier.fillMaxWidth().heightIn(max = 440.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(record.jid)
        Text(stringResource(R.string.rr_confirm_scope))
        // Disabled while a request is busy so the text cannot change mid-submit.
        OutlinedTextField(
            value = reason,
            onValueChange = { reason = it.take(1024) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            textStyle = multilingualInputTextStyle(),
            label = { Text("") },
            singleLine = false,
            maxLines = 4,
            minLines = 2,
        )
        // Counter shows the UTF-8 byte length of the trimmed reason.
        Text(
            stringResource(R.string.rr_reason_limit, reason.trim().toByteArray(Charsets.UTF_8).size),
            style = MaterialTheme.typography.bodySmall,
        )
        OutlinedTextField(
            value = idempotencyKey,
            onValueChange = { idempotencyKey = it.take(1023) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.busy,
            textStyle = multilingualInputTextStyle(),
            label = { Text("") },
            singleLine = true,
        )
        state.error?.let { Text(stringResource(restrictionError(it)), color = MaterialTheme.colorScheme.error) }
    }
}

@Composable
fun RestrictionEventCard(
    event: RoomRestrictionEvent,
    onReplace: (String) -> Unit,
) {
    // Keyed on the event id, so a card reused for another event starts collapsed instead of
    // keeping the old toggle.
    var showPrevious by remember(event.id) { mutableStateOf(false) }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(event.jid, style = MaterialTheme.typography.titleMedium)
            // Any unrecognised action falls back to the imported label.
            Text(
                when (event.action) {
                    "account-deleted" -> stringResource(R.string.rr_deleted)
                    "restrict" -> stringResource(R.string.rr_applied)
                    "unrestrict" -> stringResource(R.string.rr_lifted)
                    "reason-updated" -> stringResource(R.string.rr_reason_updated)
                    else -> stringResource(R.string.rr_imported)
                },
                style = MaterialTheme.typography.labelLarge,
            )
            RestrictionMetadata(event.actor, event.at)
            // Any unrecognised source is shown as system.
            Text(
                when (event.source) {
                    "console" -> stringResource(R.string.rr_source_console)
                    "web" -> stringResource(R.string.rr_source_web)
                    "android" -> stringResource(R.string.rr_source_android)
                    else -> stringResource(R.string.rr_source_system)
                },
                style = MaterialTheme.typography.bodySmall,
            )
            if (event.reason.isNotEmpty()) Text(event.reason)
            // The toggle appears only when there is a previous reason to reveal.
            if (event.previousReason.isNotEmpty()) {
                TextButton(onClick = { showPrevious = !showPrevious }) { Text("") }
                if (showPrevious) Text(event.previousReason, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Deleted accounts get no replace action.
            if (event.action != "account-deleted") {
                TextButton(onClick = { onReplace(event.jid) }) { Text("") }
            }
        }
    }
}
