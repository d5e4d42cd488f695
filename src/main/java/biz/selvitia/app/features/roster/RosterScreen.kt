/*
 * Composes the home screen from RosterViewModel state: each view-model flow is collected with
 * collectAsState, and each user action either calls a view-model method or one of the navigation
 * callbacks passed to RosterScreen. RosterScreen owns the selected tab, search mode and the
 * room-dialog flag and hands them down. The floating button sets that flag, and RoomsTab shows the
 * add-room dialog from it and clears it through onRoomDialog. Search mode replaces the whole body
 * with MessageSearchResults. In the shown code every path that opens a chat runs the JID through
 * Uri.encode before onOpenChat, with -1 standing for the latest message.
 */
package biz.selvitia.app.features.roster

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.ui.platform.LocalContext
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
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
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
import androidx.compose.material3.TextButton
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
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.BookmarkAdd
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import biz.selvitia.app.features.chat.components.ProtectedRoomJoinDialog
import androidx.compose.ui.platform.LocalUriHandler
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.RoomInvitationStatus
import biz.selvitia.app.features.roster.components.SuggestedRoomCard
import biz.selvitia.app.R
import biz.selvitia.app.core.sync.AccountRestoreBanner
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.ui.components.MainBottomNavigation
import biz.selvitia.app.core.ui.components.StatusIndicator
import biz.selvitia.app.core.util.displayName
import biz.selvitia.app.core.util.displaySubtitle
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.flashes.components.FlashShelf
import biz.selvitia.app.features.flashes.createFlashButton
import biz.selvitia.app.util.toUsername
import kotlinx.coroutines.CancellationException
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
    onCreateFlash: () -> Unit,
    onOpenFlashes: (String) -> Unit,
    onOpenCalls: () -> Unit,
    onProfile: () -> Unit,
) {
    // The saved tab is clamped to the three tabs, so initialTab 5 starts on rooms (2) and -1 on
    // open chats (0); rememberSaveable keeps the choice across configuration changes.
    var tab by rememberSaveable { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    val openChats by viewModel.openChats.collectAsState()
    val contacts by viewModel.contacts.collectAsState()
    val flashes by viewModel.flashes.collectAsState()
    // Lifted here because the floating button lives in the Scaffold while the dialog it opens is
    // drawn by RoomsTab, which reads it as showRoomDialog.
    var roomDialogOpen by rememberSaveable { mutableStateOf(false) }
    var searching by rememberSaveable { mutableStateOf(false) }
    val subscriptionRequests by viewModel.subscriptionRequests.collectAsState()
    val canOpenAdministration by viewModel.canOpenAdministration.collectAsState()
    // The search action flips search mode, and leaving it sends an empty query to searchMessages
    // so the view model's search is reset rather than left on the last query.
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    IconButton(onClick = { searching = !searching; if (!searching) viewModel.searchMessages("") }) {
                        Icon(Icons.Filled.Search, contentDescription = stringResource(R.string.search))
                    }
                    IconButton(onClick = onOpenCalls) {
                        Icon(Icons.Filled.Call, contentDescription = stringResource(R.string.calls_title))
                    }
                    IconButton(onClick = onSettings) {
                        Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.settings_title))
                    }
                    if (canOpenAdministration) {
                        // Drawn only while canOpenAdministration is true; a change in that flow
                        // recomposes the bar and adds or drops the button.
                        IconButton(onClick = onServerAdmin) {
                            Icon(Icons.Filled.AdminPanelSettings, contentDescription = stringResource(R.string.admin_panel_title))
                        }
                    }
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = stringResource(R.string.logout))
                    }
                    IconButton(onClick = onExit) {
                        Icon(Icons.Filled.PowerSettingsNew, contentDescription = stringResource(R.string.close_app_button))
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
            FloatingActionButton(onClick = if (tab == 1) onCreateContact else { { roomDialogOpen = true; onCreateRoom() } }) {
                // The label uses the same tab test as the click handler, so tab 1 reads as adding
                // a contact and tabs 0 and 2 as creating a room.
                Icon(Icons.Filled.Add, contentDescription = stringResource(if (tab == 1) R.string.add_contact_button else R.string.room_create_button))
            }
        },
    ) { padding ->
        if (searching) {
            // The JID is encoded for the onOpenChat route argument, so "a@b/c" is passed as
            // "a%40b%2Fc".
            MessageSearchResults(viewModel, Modifier.padding(padding)) { jid, isGroup, id -> onOpenChat(Uri.encode(jid), isGroup, id) }
            // Returning here skips the banner, flashes and tabs while searching; the tab and other
            // saveable state above survive, so closing search lands on the same tab.
            return@Scaffold
        }
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The signed-in account's history restore: shown while running or failed, with retry.
            AccountRestoreBanner(
                viewModel.archiveRestoreState.collectAsState().value,
                RetryArchiveRestoreAction(viewModel),
                viewModel.archiveRestoreProgress.collectAsState().value,
            )
            // The shelf draws nothing while no flash is active; then the roster offers the create button.
            if (flashes.none { !it.isExpired }) TextButton(onClick = onCreateFlash) { createFlashButton(this) }
            // Drawn after the create button, so that button sits above the shelf when no unexpired
            // flash exists.
            FlashShelf(flashes, onCreateFlash, onOpenFlashes)
            // The label order must match the when branches below: index 0 is open chats, 1
            // contacts and everything else rooms.
            TabRow(selectedTabIndex = tab) {
                listOf(R.string.help_chat_title, R.string.help_contacts_title, R.string.help_rooms_title)
                    .forEachIndexed { index, label ->
                        Tab(selected = tab == index, onClick = { tab = index }, text = { Text(stringResource(label)) })
                    }
            }
            // tab only ever holds 0 to 2: initialTab is clamped and the bottom bar's index 3 goes
            // to onProfile without being stored.
            when (tab) {
                // -1 asks onOpenChat to open the chat at its latest message.
                0 -> OpenChatsTab(viewModel, openChats) { chat -> onOpenChat(Uri.encode(chat.contactJid), chat.isGroupChat, -1L) }
                1 -> LazyColumn(Modifier.fillMaxSize()) {
                    // The requests section and its header appear only while at least one request
                    // is pending.
                    if (subscriptionRequests.isNotEmpty()) {
                        item { RoomsHeader(R.string.contact_requests_title) }
                        // The "r:" prefix keeps a request's key apart from a contact's bare JID
                        // key, since LazyColumn keys must be unique across the whole list; "bob@x"
                        // in both becomes "r:bob@x" and "bob@x".
                        items(subscriptionRequests, key = { "r:$it" }) { jid ->
                            ContactRequestItemContent(jid, viewModel::acceptSubscription, viewModel::rejectSubscription)
                        }
                    }
                    // Contacts are keyed by jidString, so two contacts with the same JID string
                    // would clash as LazyColumn keys.
                    items(contacts, key = { it.jidString }) { contact ->
                        ListItem(
                            leadingContent = { StatusIndicator(contact.presenceType, contact.presenceMode) },
                            headlineContent = { Text(contact.displayName()) },
                            supportingContent = { Text(contact.displaySubtitle(), maxLines = 1, overflow = TextOverflow.Ellipsis) },
                            trailingContent = if (canCall) {
                                {
                                    // The call button is offered only when canCall is true;
                                    // otherwise the trailing slot is null and stays empty.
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
                else -> RoomsTab(viewModel, onOpenChat, onRoomDetails, showRoomDialog = roomDialogOpen, onRoomDialog = { roomDialogOpen = it })
            }
        }
    }
}

/** The account-wide message search: a query field and the matching messages; a tap opens one in its chat. */
@Composable
private fun MessageSearchResults(viewModel: RosterViewModel, modifier: Modifier, onOpen: (String, Boolean, Long) -> Unit) {
    // The query is kept here and saved across configuration changes; each keystroke pushes the
    // full text to searchMessages, and the list reads globalSearchResults from the view model.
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
            // Results are keyed by message id; a tap hands the message and the encoding callback
            // to openSearchResult.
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

/**
 * Section title in the primary colour, shared by the contacts tab and the rooms tab.
 */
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
    // Pinned JIDs are compared in lower case throughout this function, both for sorting and for
    // the star and menu label.
    val pinnedJids by viewModel.pinnedJids.collectAsState()
    val controls by viewModel.conversationControls.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Holds the contactJid of the one chat whose menu is open; null means no menu is open.
    var menuJid by remember { mutableStateOf<String?>(null) }
    // compareByDescending on a Boolean puts true first, so pinned chats lead and each group runs
    // newest first; pinned A at 10, unpinned B at 20 and unpinned C at 5 order as A, B, C.
    val ordered = chats.sortedWith(
        compareByDescending<OpenChatThread> { it.contactJid.lowercase() in pinnedJids }.thenByDescending { it.lastTimestamp },
    )
    LazyColumn(Modifier.fillMaxSize()) {
        // Rows are keyed by the JID as stored, while pin and control lookups use the lower-cased
        // key below.
        items(ordered, key = { it.contactJid }) { chat ->
            val key = chat.contactJid.lowercase()
            // Null when no control is stored for the chat; the menu then treats it as not muted
            // for either notifications or messages.
            val control = controls[key]
            Box {
                // In group chats the last sender's nickname prefixes the message, as in "ann: hi";
                // direct chats show only the message, and null parts are dropped before joining.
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
                        // The unread badge appears only for a positive count.
                        null
                    },
                    modifier = Modifier.combinedClickable(onClick = { onOpen(chat) }, onLongClick = { menuJid = chat.contactJid }),
                )
                // Wrapping the row and menu in one Box anchors the menu to its row, and only the
                // long-pressed chat's menu is expanded.
                DropdownMenu(expanded = menuJid == chat.contactJid, onDismissRequest = { menuJid = null }) {
                    DropdownMenuItem(
                        text = { Text(stringResource(if (key in pinnedJids) R.string.unpin_chat_button else R.string.pin_chat_button)) },
                        onClick = { menuJid = null; viewModel.toggleChatPin(chat.contactJid) },
                    )
                    // With no stored control the chat counts as unmuted, so the item offers
                    // muting.
                    val muted = control?.muteNotifications == true
                    // Flips only notification muting; muteMessages is passed back as it stands, or
                    // false when no control exists.
                    DropdownMenuItem(
                        text = { Text(stringResource(if (muted) R.string.notifications_enabled_label else R.string.mute_notifications_label)) },
                        onClick = {
                            menuJid = null
                            viewModel.updateConversationControl(chat.contactJid, chat.isGroupChat, !muted, control?.muteMessages == true)
                        },
                    )
                    // Each menu item closes the menu first, so it is gone before the suspending
                    // call runs.
                    DropdownMenuItem(
                        text = { Text(stringResource(if (chat.isGroupChat) R.string.clear_chat_button else R.string.purge_chat_button)) },
                        onClick = {
                            menuJid = null
                            scope.launch {
                                // runCatching also catches cancellation, so showChatActionFailure
                                // rethrows it instead of showing a toast.
                                runCatching {
                                    // Rooms have their chat cleared, while direct chats are purged
                                    // through purgePrivateChat.
                                    if (chat.isGroupChat) viewModel.clearRoomChat(chat.contactJid)
                                    else viewModel.purgePrivateChat(chat.contactJid)
                                }.onFailure { showChatActionFailure(context, it) }
                            }
                        },
                    )
                    // Clears every chat through the view model, with failures reported like the
                    // single-chat actions.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.clear_all_chats_button)) },
                        onClick = { menuJid = null; scope.launch { runCatching { viewModel.clearAllChats() }.onFailure { showChatActionFailure(context, it) } } },
                    )
                }
            }
        }
    }
}

/** Shows a failed chat action's error; a cancellation is passed on. */
private fun showChatActionFailure(context: Context, error: Throwable) {
    // Rethrowing lets a cancelled coroutine end as cancelled instead of toasting a cancellation
    // message.
    if (error is CancellationException) throw error
    // Falls back to toString when the error has no localized message, so the toast is never blank.
    Toast.makeText(context, error.localizedMessage ?: error.toString(), Toast.LENGTH_LONG).show()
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
                // The address is trimmed on every edit, so " bob@x " is stored as "bob@x" and
                // surrounding spaces never reach the view model.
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
                // The button is enabled only for a non-blank address; addContact runs before
                // onDismiss closes the dialog.
                Text(stringResource(R.string.add_contact_button))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
    )
}

/**
 * The rooms tab: invitations (accept or decline), joined rooms (open, details, leave), saved
 * rooms (joined before they open, or removed), suggested rooms and the server's room directory
 * (join, save, occupants preview). The add button's dialog joins a room by address (with nickname
 * and password) or creates one; a room that needs a nickname or password reopens it.
 */
@Composable
private fun RoomsTab(
    viewModel: RosterViewModel,
    onOpenChat: (String, Boolean, Long) -> Unit,
    onRoomDetails: (String) -> Unit,
    showRoomDialog: Boolean,
    onRoomDialog: (Boolean) -> Unit,
) {
    val joinedRooms by viewModel.joinedRooms.collectAsState()
    val savedRooms by viewModel.savedRooms.collectAsState()
    val discoveredRooms by viewModel.discoveredRooms.collectAsState()
    val suggestedRooms by viewModel.suggestedRooms.collectAsState()
    val invitations by viewModel.roomInvitations.collectAsState()
    // A non-null challenge shows the captcha dialog further down.
    val captcha by viewModel.roomCaptchaChallenge.collectAsState()
    // Maps a missing message id to -1 and encodes the JID, matching how RosterScreen opens chats.
    val onChatClick: (String, Boolean, Long?) -> Unit = { jid, isGroup, msgId -> onOpenChat(Uri.encode(jid), isGroup, msgId ?: -1L) }
    // A room that needs a nickname or a password asks for them in the protected-room join dialog.
    var joinRequest by remember { mutableStateOf<DiscoveredRoom?>(null) }
    // Prefills the nickname only when it is blank, using resolvedRoomNickname or an empty string,
    // so a typed nickname is kept; setting joinRequest then shows the protected-room dialog.
    val onJoinRequest: (DiscoveredRoom) -> Unit = { room ->
        if (viewModel.newRoomNickname.isBlank()) viewModel.newRoomNickname = viewModel.resolvedRoomNickname().orEmpty()
        joinRequest = room
    }
    // Keyed on Unit, so it runs each time RoomsTab enters composition, which happens on every
    // switch to the rooms tab.
    LaunchedEffect(Unit) { viewModel.refreshSuggestedRooms() }
    LazyColumn(Modifier.fillMaxSize()) {
        // The latest join error is shown above every section.
        viewModel.roomJoinError?.let { error ->
            item { Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) }
        }
        // Only pending invitations are listed, and their header is drawn only when at least one
        // exists.
        val pending = invitations.filter { it.status == RoomInvitationStatus.PENDING }
        if (pending.isNotEmpty()) item { RoomsHeader(R.string.room_invitation_title) }
        // Each section prefixes its keys ("i:", "j:", "s:", "g:", "d:") so the same room JID in
        // several sections keeps its keys unique.
        items(pending, key = { "i:" + it.id }) { invitation ->
            ListItem(
                headlineContent = { Text(invitation.roomJid.toUsername()) },
                supportingContent = {
                    Text(listOfNotNull(invitation.inviterJid?.toUsername(), invitation.reason).joinToString(": "), maxLines = 2, overflow = TextOverflow.Ellipsis)
                },
                trailingContent = {
                    Row {
                        // Accepts with the resolved nickname and the password the invitation
                        // carries; once joined, the room's chat opens at its latest message.
                        TextButton(onClick = {
                            viewModel.acceptRoomInvitation(invitation, viewModel.resolvedRoomNickname(), invitation.password) { jid -> onChatClick(jid, true, null) }
                        }) { Text(stringResource(R.string.action_accept)) }
                        TextButton(onClick = { viewModel.declineRoomInvitation(invitation) }) { Text(stringResource(R.string.room_invitation_decline)) }
                    }
                },
            )
        }
        // The joined and saved headers are drawn even when their lists are empty.
        item { RoomsHeader(R.string.joined_rooms_title) }
        items(joinedRooms, key = { "j:" + it.roomJid }) { room ->
            ListItem(
                headlineContent = { Text(room.roomJid.toUsername()) },
                supportingContent = { Text(room.nickname) },
                trailingContent = {
                    Row {
                        IconButton(onClick = { onRoomDetails(room.roomJid) }) {
                            Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.details_button))
                        }
                        IconButton(onClick = LeaveRoomAction(viewModel, room.roomJid)) {
                            Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = stringResource(R.string.leave_group_button))
                        }
                    }
                },
                modifier = Modifier.clickable { onOpenChat(Uri.encode(room.roomJid), true, -1L) },
            )
        }
        item { RoomsHeader(R.string.saved_rooms_title) }
        // Saved rooms show their stored name, falling back to the JID's user part.
        items(savedRooms, key = { "s:" + it.roomJid }) { room ->
            ListItem(
                headlineContent = { Text(room.roomName ?: room.roomJid.toUsername()) },
                trailingContent = {
                    IconButton(onClick = RemoveSavedRoomAction(viewModel, room)) {
                        Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.remove_button))
                    }
                },
                // A saved room is joined first, so its chat opens with the composer.
                modifier = Modifier.clickable(onClick = JoinSavedRoomAction(viewModel, room, onJoinRequest, onChatClick)),
            )
        }
        // Unlike the joined and saved sections, the suggested header appears only when there are
        // suggestions.
        if (suggestedRooms.isNotEmpty()) item { RoomsHeader(R.string.suggested_rooms_title) }
        // A suggestion is wrapped as a DiscoveredRoom with no name and joined with the best
        // nickname; a room that needs more input goes through onJoinRequest to the protected-room
        // dialog.
        items(suggestedRooms, key = { "g:" + it.jid }) { room ->
            SuggestedRoomCard(
                room = room,
                cachedPhoto = viewModel::peekRoomPhotoBytes,
                loadPhoto = { jid -> viewModel.getRoomPhotoBytes(jid) },
                onClick = SuggestedRoomClickAction({ suggested ->
                    viewModel.joinDiscoveredRoomWithBestNickname(DiscoveredRoom(suggested.jid, null), onJoinRequest) { jid -> onChatClick(jid, true, null) }
                }, room),
            )
        }
        item { RoomsHeader(R.string.discovered_rooms_title) }
        items(discoveredRooms, key = { "d:" + it.roomJid }) { room ->
            ListItem(
                headlineContent = { Text(room.roomName ?: room.roomJid.toUsername()) },
                supportingContent = { Text(room.roomJid, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                trailingContent = {
                    Row {
                        IconButton(onClick = PreviewDiscoveredRoomAction(viewModel, room)) {
                            Icon(Icons.Filled.Groups, contentDescription = stringResource(R.string.online_occupants_title))
                        }
                        IconButton(onClick = SaveDiscoveredRoomAction(viewModel, room)) {
                            Icon(Icons.Filled.BookmarkAdd, contentDescription = stringResource(R.string.save_button))
                        }
                    }
                },
                modifier = Modifier.clickable(onClick = JoinDiscoveredRoomAction(viewModel, room, onJoinRequest, onChatClick)),
            )
        }
    }
    // A non-null preview shows a spinner while loading, a no-occupants message for an empty list,
    // and otherwise one occupant per line.
    viewModel.roomOccupantsPreview?.let { preview ->
        AlertDialog(
            onDismissRequest = viewModel::dismissRoomOccupantsPreview,
            confirmButton = { TextButton(onClick = viewModel::dismissRoomOccupantsPreview) { Text(stringResource(R.string.close_button)) } },
            title = { Text(preview.room.roomName ?: preview.room.roomJid.toUsername()) },
            text = {
                when {
                    preview.isLoading -> CircularProgressIndicator()
                    preview.occupants.isEmpty() -> Text(stringResource(R.string.no_occupants_discovered))
                    else -> Text(preview.occupants.joinToString("\n"))
                }
            },
        )
    }
    // Open sends the verification URL to the system URI handler; the text falls back to that URL
    // when the challenge has no instructions.
    captcha?.let { challenge ->
        val uriHandler = LocalUriHandler.current
        AlertDialog(
            onDismissRequest = viewModel::dismissRoomCaptchaChallenge,
            confirmButton = { TextButton(onClick = { uriHandler.openUri(challenge.verificationUrl) }) { Text(stringResource(R.string.room_captcha_open)) } },
            dismissButton = { TextButton(onClick = viewModel::dismissRoomCaptchaChallenge) { Text(stringResource(R.string.cancel)) } },
            title = { Text(challenge.roomJid.toUsername()) },
            text = { Text(challenge.instructions ?: challenge.verificationUrl) },
        )
    }
    // Shares newRoomNickname and newRoomPassword with the add-room dialog; isJoining reflects
    // joiningRoomJid, a blank password is sent as null, and cancel clears joinRequest and calls
    // cancelRoomJoin.
    joinRequest?.let { room ->
        ProtectedRoomJoinDialog(
            roomJid = room.roomJid,
            nickname = viewModel.newRoomNickname,
            onNicknameChange = { viewModel.newRoomNickname = it },
            password = viewModel.newRoomPassword,
            onPasswordChange = { viewModel.newRoomPassword = it },
            isJoining = viewModel.joiningRoomJid != null,
            errorMessage = viewModel.roomJoinError,
            onCancel = { joinRequest = null; viewModel.cancelRoomJoin() },
            onJoin = {
                viewModel.joinDiscoveredRoom(room.roomJid, viewModel.newRoomNickname, viewModel.newRoomPassword.ifBlank { null }) { jid ->
                    joinRequest = null
                    // The password is cleared once the join succeeds, so it does not prefill the
                    // next dialog, while the nickname is kept.
                    viewModel.newRoomPassword = ""
                    onChatClick(jid, true, null)
                }
            },
        )
    }
    // While any join is in progress both buttons are disabled; a successful join or create closes
    // the dialog and opens the room's chat.
    if (showRoomDialog) {
        val busy = viewModel.joiningRoomJid != null
        val opened: (String) -> Unit = { jid -> onRoomDialog(false); onChatClick(jid, true, null) }
        AlertDialog(
            onDismissRequest = { onRoomDialog(false) },
            confirmButton = {
                TextButton(onClick = { viewModel.joinRoom(opened) }, enabled = !busy) { Text(stringResource(R.string.join_room_now_button)) }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.createRoom(opened) }, enabled = !busy) { Text(stringResource(R.string.room_create_button)) }
            },
            text = {
                Column {
                    // These fields edit the same view-model fields as the protected-room dialog,
                    // so a nickname typed here is the one that dialog starts with.
                    OutlinedTextField(viewModel.newRoomJid, { viewModel.newRoomJid = it }, label = { Text(stringResource(R.string.suggested_room_address)) }, singleLine = true)
                    OutlinedTextField(viewModel.newRoomNickname, { viewModel.newRoomNickname = it }, label = { Text(stringResource(R.string.room_nickname_label)) }, singleLine = true)
                    OutlinedTextField(viewModel.newRoomPassword, { viewModel.newRoomPassword = it }, label = { Text(stringResource(R.string.registration_password_label)) }, singleLine = true)
                    viewModel.roomJoinError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            },
        )
    }
}
