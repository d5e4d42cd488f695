package biz.selvitia.app.features.chat

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.core.util.xmpp.RoomFlashPost
import biz.selvitia.app.features.audio.VoiceCallEventCard
import biz.selvitia.app.features.cardgames.RoomGameResultCard
import biz.selvitia.app.features.cardgames.RoomGameResultNotice
import biz.selvitia.app.features.chat.model.MessageType
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.Button
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.TextButton
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.features.chat.components.ChatMoreOptions
import biz.selvitia.app.features.chat.components.ChatOverflowMenu
import biz.selvitia.app.features.chat.components.DetailsButtonText
import biz.selvitia.app.features.chat.components.DetailsIcon
import biz.selvitia.app.features.chat.components.DrawerHeaderIcon
import biz.selvitia.app.features.chat.components.JoinChatIcon
import biz.selvitia.app.features.chat.components.JoinChatNowText
import biz.selvitia.app.features.chat.components.OnlineOccupantsIcon
import biz.selvitia.app.features.chat.components.OnlineOccupantsTitle
import biz.selvitia.app.features.chat.components.RoomAnnouncementsDialog
import biz.selvitia.app.features.chat.components.RoomAnnouncementsTitle
import biz.selvitia.app.features.chat.components.RoomConversationLayout
import biz.selvitia.app.features.chat.components.RoomFlashTitle
import biz.selvitia.app.features.chat.components.RoomSupportTitle
import biz.selvitia.app.features.chat.components.RoomVisitLogHeading
import biz.selvitia.app.features.chat.components.RoomVisitLogOutlinedIcon
import biz.selvitia.app.features.chat.components.rememberRoomOccupantsDrawerState
import biz.selvitia.app.features.chat.components.roomParticipantRoleText
import biz.selvitia.app.features.chat.ignore.RoomIgnoredMembersPanel
import biz.selvitia.app.features.flashes.components.RoomFlashShelf
import kotlinx.coroutines.launch
import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.RoomAudioStageHost
import biz.selvitia.app.features.roomactivity.DrawingRelayPanel
import biz.selvitia.app.features.roomactivity.RoomGroupActivity
import biz.selvitia.app.features.roomactivity.rememberRoomActivityEntries
import biz.selvitia.app.features.roomgames.RoomGamesDock

/**
 * The conversation screen shared by direct chats, private room chats and rooms: the message
 * window of [viewModel] newest at the bottom, the reply and edit bar, and the composer. The
 * navigation callbacks are those of the chat and muc routes; the room ones default to no-ops for
 * the direct and private chats.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ChatConversationScaffold(
    viewModel: ChatViewModel,
    onBack: () -> Unit,
    onOpenRoomConfig: () -> Unit = {},
    anchorMessageId: Long? = null,
    replyToId: Long? = null,
    onOpenChat: (String, Boolean) -> Unit = { _, _ -> },
    onOpenContactDetails: (String) -> Unit = {},
    onOpenParticipant: (String) -> Unit = {},
    onOpenAdminCommands: (String) -> Unit = {},
    onOpenRoster: () -> Unit = {},
    onOpenDistinctionReview: (String) -> Unit = {},
    roomSupportApproved: Boolean = false,
    onOpenSupport: () -> Unit = {},
    flashes: List<RoomFlashPost> = emptyList(),
    canPublishFlash: Boolean = false,
    onOpenRoomFlashes: () -> Unit = {},
    onOpenRoomFlashPost: (String) -> Unit = {},
    onOpenRoomProfile: () -> Unit = {},
    onOpenXoShop: () -> Unit = {},
    onOpenXoRoom: () -> Unit = {},
    onOpenXoLeaders: () -> Unit = {},
    onOpenChessShop: () -> Unit = {},
    onOpenChessRoom: () -> Unit = {},
    onOpenChessLeaders: () -> Unit = {},
    onOpenRoomAudio: () -> Unit = {},
) {
    val title by viewModel.displayTitle.collectAsState()
    val messages by viewModel.uiMessages.collectAsState()
    val chatDisabled by viewModel.isChatDisabled.collectAsState()
    val joined by viewModel.isJoined.collectAsState()
    val peerTyping by viewModel.peerTyping.collectAsState()
    val callState by viewModel.voiceCalls.state.collectAsState()
    // The games button opens the dock's launcher; it shows while the dock has games or activities.
    var gamesLauncherOpen by remember(viewModel.contactJid) { mutableStateOf(false) }
    var gamesAvailable by remember(viewModel.contactJid) { mutableStateOf(false) }

    // The manager is told which conversation is open while this screen is shown.
    DisposableEffect(viewModel) {
        val token = viewModel.activateChat()
        onDispose { viewModel.deactivateChat(token) }
    }
    LaunchedEffect(anchorMessageId) { anchorMessageId?.let { viewModel.showMessageContext(it) } }
    LaunchedEffect(messages.size) {
        viewModel.markCurrentConversationRead()
        // A reply opened from a notification or the contact details selects its message once shown.
        if (replyToId != null && viewModel.replyingTo == null) {
            messages.firstOrNull { it.message.id == replyToId }?.let { viewModel.setReplyingTo(it.message) }
        }
    }

    val listState = rememberLazyListState()
    // The list is reversed, so the last visible index is the oldest message shown.
    val atOldest by remember {
        derivedStateOf {
            val info = listState.layoutInfo
            info.totalItemsCount > 0 && info.visibleItemsInfo.lastOrNull()?.index == info.totalItemsCount - 1
        }
    }
    LaunchedEffect(atOldest) { if (atOldest) viewModel.loadOlderMessages() }

    RoomOccupantsDrawer(viewModel, onOpenParticipant) { openOccupants ->
    Scaffold(
        topBar = {
            CompactTopAppBar(
                title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    // A direct chat offers the call the roster's contacts tab offers.
                    if (!viewModel.isGroupChat && !viewModel.isMucPrivateChat && callState.available && !callState.busy && callState.call == null) {
                        IconButton(onClick = { viewModel.voiceCalls.startCall(viewModel.contactJid) }) {
                            Icon(Icons.Filled.Call, contentDescription = null)
                        }
                    }
                    if (viewModel.isGroupChat && gamesAvailable) {
                        IconButton(onClick = { gamesLauncherOpen = true }) {
                            Icon(Icons.Filled.SportsEsports, contentDescription = stringResource(R.string.room_games_title))
                        }
                    }
                    if (viewModel.isGroupChat) {
                        RoomTopBarActions(
                            viewModel, openOccupants, roomSupportApproved, onOpenSupport, flashes, canPublishFlash,
                            onOpenRoomFlashes, onOpenRoomProfile, onOpenRoomAudio, onOpenRoomConfig, onOpenRoster,
                        )
                    } else IconButton(onClick = {
                        if (viewModel.isMucPrivateChat) onOpenRoomConfig()
                        else onOpenContactDetails(viewModel.contactJid)
                    }) {
                        Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.chat_more_options))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            if (viewModel.isGroupChat) RoomFlashShelf(flashes, onOpenRoomFlashPost)
            // Rooms lay the messages out beside (landscape) or under (portrait) the games panel,
            // with the room overlays above them; direct chats leave both slots empty.
            RoomConversationLayout(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                games = {
                    if (viewModel.isGroupChat) {
                        RoomGames(
                            viewModel, joined, gamesLauncherOpen, { gamesLauncherOpen = false }, { gamesAvailable = it },
                            onOpenXoShop, onOpenXoRoom, onOpenXoLeaders, onOpenChessShop, onOpenChessRoom, onOpenChessLeaders,
                        )
                    }
                },
                overlay = { _ -> viewModel.audioStage?.let { RoomStage(it, joined) } },
            ) {
            LazyColumn(
                state = listState,
                reverseLayout = true,
                modifier = Modifier.fillMaxSize(),
            ) {
                items(messages.asReversed(), key = { it.message.id }) { item ->
                    val message = item.message
                    // A room game's result notice and a call event have cards of their own, as in the row of ChatConversationItem.
                    val gameCard = remember(message.rawXml, message.participantJid, message.senderNickname, message.isRetracted, message.contactJid) {
                        RoomGameResultNotice.from(message)
                    }
                    if (gameCard != null) {
                        RoomGameResultCard(notice = gameCard)
                        return@items
                    }
                    if (message.type == MessageType.CALL_EVENT) {
                        VoiceCallEventCard(message = message)
                        return@items
                    }
                    Box(
                        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
                        contentAlignment = if (message.isSentByMe) Alignment.CenterEnd else Alignment.CenterStart,
                    ) {
                        Column(
                            Modifier
                                .widthIn(max = 320.dp)
                                .background(
                                    if (message.isSentByMe) MaterialTheme.colorScheme.primaryContainer
                                    else MaterialTheme.colorScheme.surfaceVariant,
                                    RoundedCornerShape(12.dp),
                                )
                                .combinedClickable(
                                    onClick = {
                                        if (viewModel.isGroupChat && !message.isSentByMe) {
                                            message.senderNickname?.let { onOpenParticipant("${viewModel.contactJid}/$it") }
                                        }
                                    },
                                    onLongClick = { viewModel.setReplyingTo(message) },
                                )
                                .padding(horizontal = 10.dp, vertical = 6.dp),
                        ) {
                            if (viewModel.isGroupChat && !message.isSentByMe && !message.senderNickname.isNullOrBlank()) {
                                Text(
                                    message.senderNickname.orEmpty(),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.primary,
                                )
                            }
                            Text(message.body)
                        }
                    }
                }
            }
            }
            if (viewModel.isGroupChat) RoomTypingLine(viewModel)
            if (peerTyping) {
                Text(
                    "…",
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            val replying = viewModel.replyingTo
            val editing = viewModel.editingMessage
            if (replying != null || editing != null) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        (editing ?: replying)?.body.orEmpty(),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                        modifier = Modifier.weight(1f),
                    )
                    IconButton(onClick = { if (editing != null) viewModel.cancelEditing() else viewModel.setReplyingTo(null) }) {
                        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel))
                    }
                }
            }
            // Rooms the user has left and closed private chats take no new messages.
            if (!chatDisabled && joined) {
                Row(
                    Modifier.fillMaxWidth().padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedTextField(
                        value = viewModel.messageText,
                        onValueChange = viewModel::onTextChanged,
                        modifier = Modifier.weight(1f),
                        maxLines = 5,
                    )
                    IconButton(onClick = { viewModel.sendMessage(viewModel.messageText) }) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.action_send))
                    }
                }
            } else if (viewModel.isGroupChat && !joined) {
                RoomJoinBar(viewModel)
            }
        }
    }
    }
}

/**
 * The room's games: the dock of XO, chess and the card games with the room activities whose panels
 * exist (the drawing relay) in its launcher; a chosen activity's panel shows under the dock.
 */
@Composable
private fun RoomGames(
    viewModel: ChatViewModel,
    joined: Boolean,
    launcherOpen: Boolean,
    onDismissLauncher: () -> Unit,
    onAvailabilityChanged: (Boolean) -> Unit,
    onOpenXoShop: () -> Unit,
    onOpenXoRoom: () -> Unit,
    onOpenXoLeaders: () -> Unit,
    onOpenChessShop: () -> Unit,
    onOpenChessRoom: () -> Unit,
    onOpenChessLeaders: () -> Unit,
) {
    val account by viewModel.xmppManager.authenticatedUserJid.collectAsState()
    var activity by remember(viewModel.contactJid) { mutableStateOf<RoomGroupActivity?>(null) }
    val activities = rememberRoomActivityEntries(viewModel.xmppManager, viewModel.contactJid, account, joined, {}) { activity = it }
        .filter { it.id == RoomGroupActivity.DrawingRelay.availabilityAction }
    RoomGamesDock(
        viewModel.contactJid, viewModel.xmppManager,
        onOpenXoShop, onOpenXoRoom, onOpenXoLeaders, onOpenChessShop, onOpenChessRoom, onOpenChessLeaders,
        launcherOpen, onDismissLauncher, onAvailabilityChanged, activities,
    )
    if (activity == RoomGroupActivity.DrawingRelay) {
        DrawingRelayPanel(viewModel.contactJid, viewModel.xmppManager, account) { activity = null }
    }
}

/** The room's audio stage over the messages, with the microphone permission the host asks for. */
@Composable
private fun RoomStage(controller: RoomAudioStageController, joined: Boolean) {
    val context = LocalContext.current
    val microphonePermitted =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
    RoomAudioStageHost(controller, joined, microphonePermitted)
}

/**
 * The room's occupants drawer around the conversation: the online occupants (a tap opens the
 * occupant's details), the full list, the visit log for those who may see it and the ignored
 * members. [content] gets the action that opens the drawer; direct chats have no drawer.
 */
@Composable
private fun RoomOccupantsDrawer(
    viewModel: ChatViewModel,
    onOpenParticipant: (String) -> Unit,
    content: @Composable (openOccupants: () -> Unit) -> Unit,
) {
    if (!viewModel.isGroupChat) {
        content {}
        return
    }
    val drawerState = rememberRoomOccupantsDrawerState(viewModel.contactJid)
    val scope = rememberCoroutineScope()
    val close: () -> Unit = { scope.launch { drawerState.close() } }
    ModalNavigationDrawer(
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen,
        drawerContent = {
            ModalDrawerSheet {
                RoomOccupantsDrawerContent(viewModel, onOpenParticipant, close)
            }
        },
    ) {
        content {
            viewModel.refreshRoomDirectory()
            scope.launch { drawerState.open() }
        }
    }
}

@Composable
private fun RoomOccupantsDrawerContent(
    viewModel: ChatViewModel,
    onOpenParticipant: (String) -> Unit,
    onClose: () -> Unit,
) {
    val directory by viewModel.roomDirectory.collectAsState()
    val visitLog by viewModel.roomVisitLog.collectAsState()
    val title by viewModel.displayTitle.collectAsState()
    LazyColumn(Modifier.fillMaxWidth()) {
        item {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                DrawerHeaderIcon()
                Text(title, Modifier.padding(start = 8.dp), style = MaterialTheme.typography.titleMedium)
            }
        }
        item {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OnlineOccupantsIcon()
                Box(Modifier.padding(start = 8.dp)) { OnlineOccupantsTitle() }
            }
        }
        val occupants = directory.participants + directory.visitors
        if (occupants.isEmpty()) {
            item { Text(stringResource(R.string.no_occupants_discovered), Modifier.padding(16.dp)) }
        }
        items(occupants, key = { it.fullJid }) { participant ->
            ListItem(
                headlineContent = { Text(participant.nickname) },
                supportingContent = { Text(roomParticipantRoleText(participant.affiliation, participant.role)) },
                modifier = Modifier.clickable {
                    onClose()
                    // The occupant JID (room/nick) is what the participant details match.
                    onOpenParticipant(participant.fullJid)
                },
            )
        }
        item {
            // The room itself opens the full occupant list.
            TextButton(onClick = { onClose(); onOpenParticipant(viewModel.contactJid) }, Modifier.padding(horizontal = 8.dp)) {
                DetailsIcon()
                DetailsButtonText()
            }
        }
        if (directory.canViewRecentVisitors && visitLog.isNotEmpty()) {
            item { RoomVisitLogHeading() }
            items(visitLog) { visit ->
                Row(Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    RoomVisitLogOutlinedIcon()
                    Text(
                        visit.nickname,
                        Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
        item { Box(Modifier.padding(16.dp)) { RoomIgnoredMembersPanel(viewModel) } }
    }
}

/**
 * The room's top-bar buttons: announcements (when there are any), support (when the room's
 * support is approved), flashes, the audio stage, the occupants drawer and the room menu (room
 * profile, room settings, pin, mute, block, leave).
 */
@Composable
private fun RoomTopBarActions(
    viewModel: ChatViewModel,
    openOccupants: () -> Unit,
    roomSupportApproved: Boolean,
    onOpenSupport: () -> Unit,
    flashes: List<RoomFlashPost>,
    canPublishFlash: Boolean,
    onOpenRoomFlashes: () -> Unit,
    onOpenRoomProfile: () -> Unit,
    onOpenRoomAudio: () -> Unit,
    onOpenRoomConfig: () -> Unit,
    onOpenRoster: () -> Unit,
) {
    val announcements = remember(viewModel.contactJid) { mutableStateOf(emptyList<RoomAnnouncement>()) }
    var showAnnouncements by remember { mutableStateOf(false) }
    LaunchedEffect(viewModel.contactJid) { loadRoomAnnouncements(viewModel, announcements) }
    if (announcements.value.isNotEmpty()) {
        IconButton(onClick = { showAnnouncements = true }) { RoomAnnouncementsTitle() }
    }
    if (showAnnouncements) {
        LaunchedEffect(Unit) { markUnreadRoomAnnouncementsRead(announcements, viewModel) }
        RoomAnnouncementsDialog(announcements.value, onDismiss = { showAnnouncements = false })
    }
    if (roomSupportApproved) {
        IconButton(onClick = onOpenSupport) { RoomSupportTitle() }
    }
    if (flashes.isNotEmpty() || canPublishFlash) {
        IconButton(onClick = onOpenRoomFlashes) { RoomFlashTitle() }
    }
    IconButton(onClick = onOpenRoomAudio) {
        Icon(Icons.Filled.GraphicEq, contentDescription = stringResource(R.string.audio_stage_title))
    }
    IconButton(onClick = openOccupants) {
        Icon(Icons.Filled.Groups, contentDescription = stringResource(R.string.online_occupants_title))
    }
    var menuOpen by remember { mutableStateOf(false) }
    val pinned by viewModel.pinnedJids.collectAsState()
    val controls by viewModel.xmppManager.conversationControls.collectAsState()
    val control = remember(controls) { viewModel.xmppManager.getConversationControl(viewModel.contactJid, true) }
    val blocked by produceState(false, menuOpen) {
        if (menuOpen) value = runCatching { viewModel.contactJid in viewModel.xmppManager.getBlockedJids() }.getOrDefault(false)
    }
    Box {
        IconButton(onClick = { menuOpen = true }) { ChatMoreOptions() }
        ChatOverflowMenu(
            expanded = menuOpen,
            isPinned = pinned.any { it.equals(viewModel.contactJid, ignoreCase = true) },
            isGroup = true,
            canClearChat = false,
            isBlocked = blocked,
            isMuted = control.muteNotifications,
            onDismiss = { menuOpen = false },
            onTogglePin = viewModel::toggleChatPin,
            onClearChat = {},
            onUnblockContact = { viewModel.unblockContact(viewModel.contactJid) },
            onBlockContact = { viewModel.blockContact(viewModel.contactJid) },
            onToggleMute = {
                viewModel.xmppManager.updateConversationControl(
                    viewModel.contactJid, true, !control.muteNotifications, control.muteMessages,
                )
            },
            onLeaveGroup = { viewModel.leaveRoom { left -> if (left) onOpenRoster() } },
            canEditGroup = true,
            onEditGroup = onOpenRoomConfig,
            onChatSettings = onOpenRoomProfile,
        )
    }
}

/** The nicknames of the occupants typing in the room, under the messages. */
@Composable
private fun RoomTypingLine(viewModel: ChatViewModel) {
    val typing by viewModel.roomTypingNicknames.collectAsState()
    if (typing.isNotEmpty()) {
        Text(
            typing.joinToString(", ") + " …",
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}

/**
 * In place of the composer while the user is not in the room (a saved room opened from the
 * roster, or after leaving): joins with the suggested nickname and shows why a join failed.
 */
@Composable
private fun RoomJoinBar(viewModel: ChatViewModel) {
    val joining by viewModel.joiningLinkedRoom.collectAsState()
    val error by viewModel.linkedRoomJoinError.collectAsState()
    Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        Button(
            onClick = { viewModel.joinLinkedRoom(viewModel.contactJid, viewModel.suggestedRoomNickname(), null) {} },
            enabled = joining == null,
        ) {
            JoinChatIcon()
            Box(Modifier.padding(start = 8.dp)) { JoinChatNowText() }
        }
    }
}
