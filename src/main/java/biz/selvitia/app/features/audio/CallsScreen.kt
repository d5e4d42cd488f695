/*
 * Renders the call history screen, its list rows and a details dialog for one call record.
 * CallsScreen reads the owner, loaded records, contact names, page limit and live call state from
 * CallsViewModel. It filters the records in memory by owner, search text and the selected
 * CallsFilter, and shows each match as a CallHistoryItem. Tapping a row stores its id, and the
 * details dialog then looks that record up again. Both the row and the dialog get direction from
 * isSentByMe and get outcome and duration from callRecord(message), which may be null.
 */
package biz.selvitia.app.features.audio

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
import androidx.compose.material.icons.automirrored.filled.CallMade
import androidx.compose.material.icons.automirrored.filled.CallReceived
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

/**
 * Shows everything known about one call message. Confirming hands control back through onOpenChat,
 * so the caller decides both navigation and dismissal.
 */
@Composable
private fun CallDetailsDialog(
    message: ChatMessage,
    contactName: String,
    onDismiss: () -> Unit,
    onOpenChat: () -> Unit,
) {
    // The event can be null; the result line then uses the unavailable label, and the end time and
    // duration are skipped.
    val event = callRecord(message)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onOpenChat) {
                Text(stringResource(R.string.calls_open_chat))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.close))
            }
        },
        title = { Text(contactName) },
        text = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(message.contactJid)
                Text(stringResource(R.string.calls_voice))
                Text(
                    stringResource(
                        if (message.isSentByMe) {
                            R.string.voice_history_outgoing
                        } else {
                            R.string.voice_history_incoming
                        },
                    ),
                )
                Text(
                    stringResource(
                        event?.outcome(message.ownerJid)?.callOutcomeLabel() ?: R.string.calls_result_unavailable,
                    ),
                )
                Text(stringResource(R.string.calls_started_at, message.timestamp.callDateTime()))
                if (event != null) {
                    // endedAt is multiplied by 1000 to match the unit of message.timestamp before
                    // formatting, so endedAt is expected in seconds.
                    Text(stringResource(R.string.calls_ended_at, (event.endedAt * 1000L).callDateTime()))
                    // The duration appears only for accepted calls (acceptedAt > 0). For example,
                    // durationSeconds of 125 shows as 2 minutes and 5 seconds.
                    if (event.acceptedAt > 0) {
                        Text(
                            stringResource(
                                R.string.calls_duration,
                                event.durationSeconds / 60,
                                event.durationSeconds % 60,
                            ),
                        )
                    }
                }
            }
        },
    )
}

/** One row of the call history: direction, outcome, duration and time, with a button to call the contact. */
@Composable
fun CallHistoryItem(
    message: ChatMessage,
    contactName: String,
    callEnabled: Boolean,
    onClick: () -> Unit,
    onCall: () -> Unit,
) {
    val event = callRecord(message)
    // The outcome is computed once here and used for both the icon tint and the result text.
    val outcome = event?.outcome(message.ownerJid)
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector =
                    if (message.isSentByMe) {
                        Icons.AutoMirrored.Filled.CallMade
                    } else {
                        Icons.AutoMirrored.Filled.CallReceived
                    },
                contentDescription =
                    stringResource(
                        if (message.isSentByMe) {
                            R.string.voice_history_outgoing
                        } else {
                            R.string.voice_history_incoming
                        },
                    ),
                tint =
                    if (outcome == VoiceCallOutcome.Missed) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.primary
                    },
            )
            Column(Modifier.weight(1f)) {
                Text(contactName, style = MaterialTheme.typography.titleMedium)
                Text(
                    stringResource(outcome?.callOutcomeLabel() ?: R.string.calls_result_unavailable),
                )
                // The duration line is left out entirely when the record is missing or the call
                // was never accepted.
                event?.takeIf { it.acceptedAt > 0 }?.let {
                    Text(
                        stringResource(
                            R.string.calls_duration,
                            it.durationSeconds / 60,
                            it.durationSeconds % 60,
                        ),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Text(message.timestamp.callDateTime(), style = MaterialTheme.typography.labelSmall)
            }
            // callEnabled comes from the screen's live call state, so every row's call button is
            // disabled together.
            IconButton(onClick = onCall, enabled = callEnabled) {
                Icon(
                    Icons.Filled.Call,
                    stringResource(R.string.calls_call_contact, contactName),
                )
            }
        }
    }
}

/**
 * Hosts the call history list with search, filter chips, an active-call card, paging and the
 * details dialog. Navigation is left to the three callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun CallsScreen(
    onBack: () -> Unit,
    onOpenChat: (String) -> Unit,
    onNewCall: () -> Unit,
    viewModel: CallsViewModel = hiltViewModel(),
) {
    val ownerJid by viewModel.owner.collectAsState()
    val messages by viewModel.records.collectAsState()
    val contactNames by viewModel.contactNames.collectAsState()
    val limit by viewModel.limit.collectAsState()
    val callState by viewModel.controller.state.collectAsState()
    // The query and the filter survive configuration changes but are keyed on ownerJid, so
    // switching accounts resets them to empty and All.
    var query by rememberSaveable(ownerJid) { mutableStateOf("") }
    var currentFilter by rememberSaveable(ownerJid) { mutableStateOf(CallsFilter.All) }
    // The selection uses plain remember, so an open dialog closes on recreation and when the owner
    // changes.
    var selectedMessageId by remember(ownerJid) { mutableStateOf<Long?>(null) }
    // Filtering runs in memory and is recomputed only when one of the five keys changes.
    val filteredRecords =
        remember(messages, query, currentFilter, ownerJid, contactNames) {
            // An empty query matches every record, because contains("") is true. The match is
            // case-sensitive and checks the JID or the contact's display name.
            messages.filter { message ->
                message.ownerJid == ownerJid &&
                    (
                        message.contactJid.contains(query) ||
                            contactNames[message.contactJid]?.contains(query) == true
                    ) &&
                    when (currentFilter) {
                        CallsFilter.All -> true
                        // The Missed filter has to resolve each record's event and outcome, so it
                        // costs more per record than the direction filters.
                        CallsFilter.Missed ->
                            callRecord(message)?.outcome(message.ownerJid) == VoiceCallOutcome.Missed
                        CallsFilter.Incoming -> !message.isSentByMe
                        CallsFilter.Outgoing -> message.isSentByMe
                    }
            }
        }
    // Starting a call needs the controller to be available, not busy and without a current call.
    val callActionEnabled = callState.available && !callState.busy && callState.call == null

    // Reloads history on first composition and whenever the owner changes.
    LaunchedEffect(ownerJid) { viewModel.refresh() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.calls_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Outlined.ArrowBack, null) }
                },
                actions = {
                    IconButton(onClick = viewModel::refresh) { Icon(Icons.Outlined.Refresh, null) }
                    IconButton(onClick = onNewCall) { Icon(Icons.Outlined.Add, null) }
                },
            )
        },
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(paddingValues),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { Text(stringResource(R.string.calls_history_hint)) }
            // The call is copied to a local so the smart cast to non-null holds inside the item
            // lambda.
            val call = callState.call
            if (call != null) {
                // A fixed key keeps this card's identity stable as it appears and disappears above
                // the list.
                item(key = "active-call") {
                    ElevatedCard(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(16.dp)) {
                            Text(
                                stringResource(R.string.calls_active_with, call.peerName),
                                style = MaterialTheme.typography.titleMedium,
                            )
                            TextButton(onClick = { onOpenChat(call.peerAccount) }) {
                                Text(stringResource(R.string.calls_open_active_chat))
                            }
                        }
                    }
                }
            }
            item {
                OutlinedTextField(
                    value = query,
                    // The search query is capped at 128 characters.
                    onValueChange = { query = it.take(128) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(stringResource(R.string.search)) },
                    singleLine = true,
                )
            }
            item {
                FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip is shown per CallsFilter entry in declaration order, and exactly
                    // one is selected at a time.
                    CallsFilter.entries.forEach { filter ->
                        FilterChip(
                            selected = currentFilter == filter,
                            onClick = { currentFilter = filter },
                            label = { Text(stringResource(filter.label)) },
                        )
                    }
                }
            }
            // The empty message reflects the filtered list, so it also shows when the records
            // exist but none match.
            if (filteredRecords.isEmpty()) {
                item { Text(stringResource(R.string.calls_empty)) }
            }
            // Keying rows by message id preserves scroll and item state across refreshes, so ids
            // must be unique in the list.
            items(filteredRecords, key = { it.id }) { message ->
                CallHistoryItem(
                    message = message,
                    contactName = contactNames[message.contactJid] ?: message.contactJid.substringBefore('@'),
                    callEnabled = callActionEnabled,
                    onClick = { selectedMessageId = message.id },
                    onCall = { viewModel.controller.startCall(message.contactJid) },
                )
            }
            // Offer more history while the loaded page is full, up to 1000 records.
            if (messages.size >= limit && limit < 1000) {
                item {
                    TextButton(onClick = viewModel::more) {
                        Text(stringResource(R.string.calls_load_more))
                    }
                }
            }
        }
    }

    // The selected record is looked up in the full loaded list rather than the filtered one, so
    // the dialog stays open while the search or filter changes. It disappears if a refresh drops
    // the record or it belongs to another owner.
    messages.firstOrNull { it.id == selectedMessageId && it.ownerJid == ownerJid }?.let { message ->
        CallDetailsDialog(
            message = message,
            contactName = contactNames[message.contactJid] ?: message.contactJid.substringBefore('@'),
            onDismiss = { selectedMessageId = null },
            onOpenChat = {
                selectedMessageId = null
                onOpenChat(message.contactJid)
            },
        )
    }
}
