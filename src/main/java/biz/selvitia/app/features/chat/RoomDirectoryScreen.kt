/*
 * Shows the room's occupants from the view model's directory flow and refreshes it once per room
 * JID on entry. One of three states is chosen in order. A spinner shows only while loading with
 * nothing yet to show. An empty notice shows when no participants are present and none are
 * loading. Otherwise a keyed list appears whose rows hand the participant's full JID to the click
 * callback.
 */
package biz.selvitia.app.features.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar

/**
 * The occupant list of a room (route `room-occupants/{jid}`): the participants of the room's
 * directory, each opening its participant details by its occupant JID (room/nick), which the details match.
 */
@Composable
fun RoomDirectoryScreen(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
    onParticipantClick: (String) -> Unit,
) {
    val directory by viewModel.roomDirectory.collectAsState()
    // The directory is loaded on demand, as the room screen does when its drawer opens.
    LaunchedEffect(viewModel.contactJid) { viewModel.refreshRoomDirectory() }
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.online_occupants_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Order matters: a reload over an existing list keeps showing the list rather than the
            // spinner, and the empty notice is reached only when not loading, because the first
            // branch already takes loading with an empty list.
            when {
                directory.isLoading && directory.participants.isEmpty() ->
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                directory.participants.isEmpty() ->
                    Text(stringResource(R.string.no_occupants_discovered), Modifier.align(Alignment.Center))
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    // Rows are keyed on fullJid, which has to be unique across participants or
                    // LazyColumn throws; a null or blank status text leaves the supporting line
                    // out instead of showing an empty one.
                    items(directory.participants, key = { it.fullJid }) { participant ->
                        ListItem(
                            headlineContent = { Text(participant.nickname) },
                            supportingContent = participant.statusText?.takeIf { it.isNotBlank() }?.let { { Text(it) } },
                            modifier = Modifier.clickable { onParticipantClick(participant.fullJid) },
                        )
                    }
                }
            }
        }
    }
}
