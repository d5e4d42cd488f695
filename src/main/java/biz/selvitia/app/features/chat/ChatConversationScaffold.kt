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
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.MoreVert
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.CompactTopAppBar
import biz.selvitia.app.features.chat.components.ChatOverflowMenu
import biz.selvitia.app.core.util.xmpp.RoomFlashPost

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

    var menuOpen by remember { mutableStateOf(false) }
    val pinned by viewModel.pinnedJids.collectAsState()
    var peerBlocked by remember { mutableStateOf(false) }
    var muted by remember { mutableStateOf(false) }
    // Read each time the menu opens, so it shows the block list and mute as they are now.
    LaunchedEffect(menuOpen) {
        if (menuOpen) {
            muted = viewModel.isNotificationsMuted()
            peerBlocked = viewModel.isPeerBlocked()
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
                    if (viewModel.isGroupChat || viewModel.isMucPrivateChat) {
                        IconButton(onClick = onOpenRoomConfig) {
                            Icon(Icons.Filled.Info, contentDescription = stringResource(R.string.chat_more_options))
                        }
                    } else {
                        // A direct chat's menu: its settings are the contact's details.
                        IconButton(onClick = { menuOpen = true }) {
                            Icon(Icons.Filled.MoreVert, contentDescription = stringResource(R.string.chat_more_options))
                        }
                        ChatOverflowMenu(
                            expanded = menuOpen,
                            isPinned = pinned.any { it.equals(viewModel.contactJid, ignoreCase = true) },
                            isGroup = false,
                            canClearChat = false,
                            isBlocked = peerBlocked,
                            isMuted = muted,
                            onDismiss = { menuOpen = false },
                            onTogglePin = viewModel::toggleChatPin,
                            onClearChat = {},
                            onUnblockContact = { viewModel.unblockUser(viewModel.contactJid); peerBlocked = false },
                            onBlockContact = { viewModel.blockUser(viewModel.contactJid); peerBlocked = true },
                            onToggleMute = { muted = !muted; viewModel.setNotificationsMuted(muted) },
                            onLeaveGroup = {},
                            onChatSettings = { onOpenContactDetails(viewModel.contactJid) },
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            LazyColumn(
                state = listState,
                reverseLayout = true,
                modifier = Modifier.weight(1f).fillMaxWidth(),
            ) {
                items(messages.asReversed(), key = { it.message.id }) { item ->
                    val message = item.message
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
                                            message.senderNickname?.let(onOpenParticipant)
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
            }
        }
    }
}
