/*
 * Lists the chat rooms known to XmppManager's room discovery and hands the tapped room's JID to
 * onOpenRoom. Discovery is forced once when the screen enters composition and again from the
 * refresh action. Neither call returns rooms. New results arrive through the discoveredRooms
 * state, which recomposes the list.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

/**
 * The server's rooms as room discovery lists them; a tap opens the room's configuration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomsAdminScreen(
    xmppManager: XmppManager,
    onBack: () -> Unit,
    onOpenRoom: (String) -> Unit,
) {
    // The screen recomposes whenever discoveredRooms emits, and that is how refreshed results
    // reach it.
    val rooms by xmppManager.discoveredRooms.collectAsState()
    // Keyed on xmppManager, so the forced refresh runs once on entry rather than on every
    // recomposition. It runs again only if a different manager is passed.
    LaunchedEffect(xmppManager) { xmppManager.refreshRoomDiscovery(force = true) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.audio_admin_rooms)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { xmppManager.refreshRoomDiscovery(force = true) }) {
                        // This repeats the same forced discovery as on entry, and the list updates
                        // through rooms above.
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The empty notice shows whenever the current list is empty, and the room cards below
            // then add nothing.
            if (rooms.isEmpty()) {
                item { Text(stringResource(R.string.admin_empty)) }
            }
            // The room JID is the lazy-list key, so two entries with the same JID would make
            // Compose fail on a repeated key.
            items(rooms, key = { it.roomJid }) { room ->
                Card(onClick = { onOpenRoom(room.roomJid) }, modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = room.roomName?.takeIf { it.isNotBlank() } ?: room.roomJid.substringBefore('@'),
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
                    )
                    // The full JID is always shown under the title, so rooms with the same display
                    // name can still be told apart.
                    Text(
                        text = room.roomJid,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
                    )
                }
            }
        }
    }
}
