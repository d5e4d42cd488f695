package biz.selvitia.app.features.roster

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.MainBottomNavigation
import biz.selvitia.app.core.ui.components.StatusIndicator
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.core.util.displaySubtitle
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.util.toUsername

/**
 * The home screen (route `roster?tab={tab}`): open chats, contacts and rooms as tabs. Every
 * navigation goes through the caller's callbacks; [onOpenChat] takes the encoded JID, whether it
 * is a room, and the message to open at (-1 for the latest).
 */
@Composable
fun RosterScreen(
    viewModel: RosterViewModel,
    initialTab: Int,
    onNavigateToChat: () -> Unit,
    onDiscoverRooms: () -> Unit,
    onDiscoverContacts: () -> Unit,
    onOpenChat: (String, Boolean, Long) -> Unit,
    onContactDetails: (String) -> Unit,
    onLogout: () -> Unit,
    onCreateContact: () -> Unit,
    onCreateRoom: () -> Unit,
    onSettings: () -> Unit,
    onRoomDetails: (String) -> Unit,
    onBookmarks: () -> Unit,
    onArchive: () -> Unit,
    onServerAdmin: () -> Unit,
    onExit: () -> Unit,
    onLogs: () -> Unit,
    onStartCall: (String) -> Unit,
    canCall: Boolean,
    onProfile: () -> Unit,
) {
    var tab by rememberSaveable { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    val openChats by viewModel.openChats.collectAsState()
    val contacts by viewModel.contacts.collectAsState()
    val joinedRooms by viewModel.joinedRooms.collectAsState()
    val savedRooms by viewModel.savedRooms.collectAsState()
    val subscriptionRequests by viewModel.subscriptionRequests.collectAsState()
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = onSettings) {
                        Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.settings_title))
                    }
                },
            )
        },
        bottomBar = {
            // The roster's tabs, then the profile (index 3).
            MainBottomNavigation(tab, { index -> if (index == 3) onProfile() else tab = index }, {})
        },
        floatingActionButton = {
            // The button adds what the tab lists: a contact on the contacts tab, a room otherwise.
            FloatingActionButton(onClick = if (tab == 1) onCreateContact else onCreateRoom) {
                Icon(Icons.Filled.Add, contentDescription = if (tab == 1) stringResource(R.string.add_contact_button) else null)
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.help_chat_title, R.string.help_contacts_title, R.string.help_rooms_title)
                    .forEachIndexed { index, label ->
                        Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(label)) })
                    }
            }
            when (tab) {
                0 -> OpenChatsTab(openChats) { chat -> onOpenChat(Uri.encode(chat.contactJid), chat.isGroupChat, -1L) }
                1 -> LazyColumn(Modifier.fillMaxSize()) {
                    if (subscriptionRequests.isNotEmpty()) {
                        item { RoomsHeader(R.string.contact_requests_title) }
                        items(subscriptionRequests, key = { "r:$it" }) { jid ->
                            ContactRequestItemContent(jid, viewModel::acceptSubscription, viewModel::rejectSubscription)
                        }
                    }
                    items(contacts, key = { it.jidString }) { contact ->
                        ListItem(
                            leadingContent = { StatusIndicator(contact.presenceType, contact.presenceMode) },
                            headlineContent = { Text(contact.displayName()) },
                            supportingContent = { Text(contact.displaySubtitle(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                            trailingContent = if (canCall) {
                                {
                                    IconButton(onClick = { onStartCall(contact.jidString) }) {
                                        Icon(Icons.Filled.Call, contentDescription = null)
                                    }
                                }
                            } else {
                                null
                            },
                            modifier = Modifier.clickable { onContactDetails(contact.jidString) },
                        )
                    }
                }
                else -> LazyColumn(Modifier.fillMaxSize()) {
                    item { RoomsHeader(R.string.joined_rooms_title) }
                    items(joinedRooms, key = { "j:" + it.roomJid }) { room ->
                        ListItem(
                            headlineContent = { Text(room.roomJid.toUsername()) },
                            supportingContent = { Text(room.nickname) },
                            modifier = Modifier.clickable { onOpenChat(Uri.encode(room.roomJid), true, -1L) },
                        )
                    }
                    item { RoomsHeader(R.string.saved_rooms_title) }
                    items(savedRooms, key = { "s:" + it.roomJid }) { room ->
                        ListItem(
                            headlineContent = { Text(room.roomName ?: room.roomJid.toUsername()) },
                            modifier = Modifier.clickable { onOpenChat(Uri.encode(room.roomJid), true, -1L) },
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun RoomsHeader(title: Int) {
    Text(
        stringResource(title),
        style = MaterialTheme.typography.titleSmall,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
    )
}

/** The open conversations, newest first, each with its last message and unread count. */
@Composable
fun OpenChatsTab(chats: List<OpenChatThread>, onOpen: (OpenChatThread) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        items(chats.sortedByDescending { it.lastTimestamp }, key = { it.contactJid }) { chat ->
            ListItem(
                headlineContent = { Text(chat.contactJid.toUsername()) },
                supportingContent = {
                    Text(
                        listOfNotNull(chat.lastSenderNickname?.takeIf { chat.isGroupChat }, chat.lastMessage).joinToString(": "),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
                trailingContent = if (chat.unreadCount > 0) {
                    { Badge { Text(chat.unreadCount.toString()) } }
                } else {
                    null
                },
                modifier = Modifier.clickable { onOpen(chat) },
            )
        }
    }
}

/**
 * The dialog the contacts tab's add button opens: the address and an optional name, bound to the
 * view model's new-contact fields; Add sends the request and closes it.
 */
@Composable
fun AddContactDialog(viewModel: RosterViewModel, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.add_contact_button)) },
        text = {
            Column {
                OutlinedTextField(
                    viewModel.newContactJid,
                    { viewModel.newContactJid = it.trim() },
                    label = { Text(stringResource(R.string.jid_label)) },
                    singleLine = true,
                )
                OutlinedTextField(
                    viewModel.newContactName,
                    { viewModel.newContactName = it },
                    label = { Text(stringResource(R.string.contact_name_label)) },
                    singleLine = true,
                )
            }
        },
        confirmButton = {
            TextButton(onClick = { viewModel.addContact(); onDismiss() }, enabled = viewModel.newContactJid.isNotBlank()) {
                Text(stringResource(R.string.add_contact_button))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}
