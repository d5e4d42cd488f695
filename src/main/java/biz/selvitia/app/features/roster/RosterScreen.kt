package biz.selvitia.app.features.roster

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.sync.AccountRestoreBanner
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.core.util.displaySubtitle
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.launch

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
) {
    var tab by rememberSaveable { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    val openChats by viewModel.openChats.collectAsState()
    val contacts by viewModel.contacts.collectAsState()
    val joinedRooms by viewModel.joinedRooms.collectAsState()
    val savedRooms by viewModel.savedRooms.collectAsState()
    var searching by rememberSaveable { mutableStateOf(false) }
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = { searching = !searching; if (!searching) viewModel.searchMessages("") }) {
                        Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
                    }
                    IconButton(onClick = onSettings) {
                        Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.settings_title))
                    }
                },
            )
        },
        floatingActionButton = {
            // The button adds what the tab lists: a contact on the contacts tab, a room otherwise.
            FloatingActionButton(onClick = if (tab == 1) onCreateContact else onCreateRoom) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        },
    ) { padding ->
        if (searching) {
            MessageSearchResults(viewModel, Modifier.padding(padding)) { jid, isGroup, id -> onOpenChat(Uri.encode(jid), isGroup, id) }
            return@Scaffold
        }
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The signed-in account's history restore: shown while running or failed, with retry.
            AccountRestoreBanner(
                viewModel.archiveRestoreState.collectAsState().value,
                RetryArchiveRestoreAction(viewModel),
                viewModel.archiveRestoreProgress.collectAsState().value,
            )
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.help_chat_title, R.string.help_contacts_title, R.string.help_rooms_title)
                    .forEachIndexed { index, label ->
                        Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(label)) })
                    }
            }
            when (tab) {
                0 -> OpenChatsTab(viewModel, openChats) { chat -> onOpenChat(Uri.encode(chat.contactJid), chat.isGroupChat, -1L) }
                1 -> LazyColumn(Modifier.fillMaxSize()) {
                    items(contacts, key = { it.jidString }) { contact ->
                        ListItem(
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

/** The account-wide message search: a query field and the matching messages; a tap opens one in its chat. */
@Composable
private fun MessageSearchResults(viewModel: RosterViewModel, modifier: Modifier, onOpen: (String, Boolean, Long) -> Unit) {
    var query by rememberSaveable { mutableStateOf("") }
    Column(modifier.fillMaxSize()) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it; viewModel.searchMessages(it) },
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            singleLine = true,
            placeholder = { Text(stringResource(R.string.search)) },
        )
        LazyColumn(Modifier.fillMaxSize()) {
            items(viewModel.globalSearchResults, key = { it.id }) { message ->
                ListItem(
                    overlineContent = { Text(message.contactJid.toUsername()) },
                    headlineContent = { Text(message.body, maxLines = 2, overflow = TextOverflow.Ellipsis) },
                    modifier = Modifier.clickable { viewModel.openSearchResult(message, onOpen) },
                )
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

/**
 * The open conversations, pinned ones first, then newest first, each with its last message and
 * unread count. A long press opens the conversation's menu: pin, mute, clear (rooms) or delete
 * from the server (direct chats); the last item clears all chats.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun OpenChatsTab(viewModel: RosterViewModel, chats: List<OpenChatThread>, onOpen: (OpenChatThread) -> Unit) {
    val pinnedJids by viewModel.pinnedJids.collectAsState()
    val controls by viewModel.conversationControls.collectAsState()
    val scope = rememberCoroutineScope()
    var menuJid by remember { mutableStateOf<String?>(null) }
    val ordered = chats.sortedWith(
        compareByDescending<OpenChatThread> { it.contactJid.lowercase() in pinnedJids }.thenByDescending { it.lastTimestamp },
    )
    LazyColumn(Modifier.fillMaxSize()) {
        items(ordered, key = { it.contactJid }) { chat ->
            val key = chat.contactJid.lowercase()
            val control = controls[key]
            Box {
                ListItem(
                    headlineContent = { Text(chat.contactJid.toUsername()) },
                    supportingContent = {
                        Text(
                            listOfNotNull(chat.lastSenderNickname?.takeIf { chat.isGroupChat }, chat.lastMessage).joinToString(": "),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    },
                    leadingContent = if (key in pinnedJids) {
                        { Icon(Icons.Filled.Star, contentDescription = stringResource(R.string.unpin_chat_button)) }
                    } else {
                        null
                    },
                    trailingContent = if (chat.unreadCount > 0) {
                        { Badge { Text(chat.unreadCount.toString()) } }
                    } else {
                        null
                    },
                    modifier = Modifier.combinedClickable(onClick = { onOpen(chat) }, onLongClick = { menuJid = chat.contactJid }),
                )
                DropdownMenu(expanded = menuJid == chat.contactJid, onDismissRequest = { menuJid = null }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(if (key in pinnedJids) R.string.unpin_chat_button else R.string.pin_chat_button)) },
                        onClick = { menuJid = null; viewModel.toggleChatPin(chat.contactJid) },
                    )
                    val muted = control?.muteNotifications == true
                    DropdownMenuItem(
                        text = { Text(stringResource(if (muted) R.string.notifications_enabled_label else R.string.mute_notifications_label)) },
                        onClick = {
                            menuJid = null
                            viewModel.updateConversationControl(chat.contactJid, chat.isGroupChat, !muted, control?.muteMessages == true)
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(if (chat.isGroupChat) R.string.clear_chat_button else R.string.purge_chat_button)) },
                        onClick = {
                            menuJid = null
                            scope.launch {
                                runCatching {
                                    if (chat.isGroupChat) viewModel.clearRoomChat(chat.contactJid)
                                    else viewModel.purgePrivateChat(chat.contactJid)
                                }
                            }
                        },
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.clear_all_chats_button)) },
                        onClick = { menuJid = null; scope.launch { runCatching { viewModel.clearAllChats() } } },
                    )
                }
            }
        }
    }
}
