package biz.selvitia.app.features.chat.components

import android.text.format.DateUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.ui.components.RichContentText
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.ResilientMediaImage
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.MessageReactionStrip
import biz.selvitia.app.features.viewonce.ProtectedMessage
import biz.selvitia.app.features.viewonce.ViewOnceCard
import kotlin.math.roundToInt

/**
 * One chat message: author line (groups), quoted reply, body, media, view-once card, reactions and
 * the time/status line. A tap toggles selection while selecting; a long press opens the
 * [MessageActionMenu]; a horizontal swipe replies when [enableTimeGestures] is set.
 *
 * The callbacks take the shapes of the chat's action classes:
 * @param onOpenImage opens an image URL in the viewer (SelectImageAction).
 * @param onProtectedCapture opens a video URL in the player with the chat's capture protection
 *   (OpenVideoAction).
 * @param onRequestEmojiPicker opens the full emoji picker for the message id.
 * @param onDeleteSelection retracts one of the user's own messages (RetractMessageHandler).
 * @param onCopySelection copies the selection, or this message when nothing is selected
 *   (CopyMessagesAction).
 * @param onContactDetails opens the details of the message's author (ContactDetailsHandler).
 * @param onExportMessage toggles this message in the selection (ToggleMessageSelectionAction).
 * @param onSaveMedia saves one media entry (RequestMediaSaveAction).
 * @param onReply replies to the message (ReplyToMessageHandler).
 * @param showDelayedHistory the peer's name in one-to-one chats, shown as the quote author for
 *   the peer's messages; null in groups.
 * @param playableReplyQuote whether the quoted message is the user's own group message.
 * @param onDelayedHistoryClick scrolls to a message by id, loading its context when it is not in
 *   the list (JumpToMessageHandler); called with the quoted message's id.
 * @param isReplyPreviewMedia the message is a sticker: drawn without a bubble.
 * @param onRoomOwnerAction moderator delete of any message (ModerateDeleteAction).
 * @param onJump shows the message in its context: the menu's "Open".
 * @param onRoomJump starts editing one of the user's own messages (StartEditingHandler).
 * @param onMessageCommand forwards the message: the menu's "Share" (ForwardMessageAction).
 * @param onOpenLinkedRoom opens a room linked in the text (LinkedRoomSelectedAction).
 * @param onContactAction opens a chat with a JID linked in the text (ChatClickAction).
 * @param onQuotedClick the quoted block's tap for this row, after the scroll above.
 * @param prefetchLinkPreview false while the list scrolls or the composer has focus; formatted
 *   text is then drawn still instead of animated.
 * @param onEmojiSelected reacts to the message with an emoji (MessageReactionController.react).
 * @param onGroupNickClick mentions the author's nickname, groups only (NicknameMentionAction).
 * @param onToggleAudio reports an inline audio's visibility (AudioVisibilityUpdateAction).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MessageBubble(
    message: ChatMessage,
    onOpenImage: (String) -> Unit,
    onProtectedCapture: (String) -> Unit,
    onRequestEmojiPicker: (Long) -> Unit,
    onOpenViewOnce: (ChatMessage) -> Unit,
    onDeleteSelection: (ChatMessage) -> Unit,
    onCopySelection: (ChatMessage) -> Unit,
    onContactDetails: (ChatMessage) -> Unit,
    isMessageSelected: Boolean,
    isSelectionMode: Boolean,
    onExportMessage: () -> Unit,
    onSaveMedia: (MessageMediaExtractor.MediaItem) -> Unit,
    xmppManager: XmppManager,
    onReply: (ChatMessage) -> Unit,
    mediaItems: List<MessageMediaExtractor.MediaItem>,
    replyPreview: String?,
    ownRoomNickname: String?,
    replyQuoteAuthor: String?,
    showDelayedHistory: String?,
    playableReplyQuote: Boolean,
    onDelayedHistoryClick: (Long) -> Unit,
    authorJid: String?,
    isRoomOwner: Boolean,
    searchQuery: String,
    isReplyPreviewMedia: Boolean,
    isSearchHighlighted: Boolean,
    onRoomOwnerAction: (ChatMessage) -> Unit,
    onJump: (ChatMessage) -> Unit,
    onRoomJump: (ChatMessage) -> Unit,
    onMessageCommand: (ChatMessage) -> Unit,
    onOpenLinkedRoom: (String) -> Unit,
    onContactAction: (String) -> Unit,
    onQuotedClick: () -> Unit,
    enableTimeGestures: Boolean,
    prefetchLinkPreview: Boolean,
    emojiReaction: MessageReaction?,
    isEmojiPending: Boolean,
    isEmojiReadFailed: Boolean,
    onEmojiSelected: (ChatMessage, String) -> Unit,
    onGroupNickClick: ((String) -> Unit)?,
    isTopRoomSupporter: Boolean,
    onToggleAudio: (String, Boolean) -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val haptics = LocalHapticFeedback.current
    val mine = message.isSentByMe
    var menuOpen by remember(message.id) { mutableStateOf(false) }
    val swipeOffset = remember(message.id) { mutableStateOf(0f) }
    val swipeThreshold = with(density) { 72.dp.toPx() }
    val viewOnce = remember(message.rawXml) { ProtectedMessage.asset(message.rawXml) != null }
    // The search match is drawn as an outline; the jump target gets a stronger fill.
    val matchesSearch = searchQuery.isNotBlank() && message.body.contains(searchQuery, ignoreCase = true)
    val bubbleColor = when {
        isMessageSelected -> MaterialTheme.colorScheme.secondaryContainer
        isSearchHighlighted -> MaterialTheme.colorScheme.tertiaryContainer
        mine -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.surfaceVariant
    }
    val openMenu = {
        haptics.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.LongPress)
        menuOpen = true
    }
    val tap = { if (isSelectionMode) onExportMessage() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 2.dp)
            .then(
                if (enableTimeGestures && !isSelectionMode) {
                    Modifier.pointerInput(message.id) {
                        handleSwipeToReply(swipeThreshold, haptics, onReply, message, swipeOffset, if (mine) -1f else 1f)
                    }
                } else {
                    Modifier
                },
            )
            .offset { IntOffset(swipeOffset.value.roundToInt(), 0) },
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        Box {
            Surface(
                color = if (isReplyPreviewMedia) Color.Transparent else bubbleColor,
                shape = RoundedCornerShape(16.dp),
                border = if (matchesSearch) BorderStroke(1.dp, MaterialTheme.colorScheme.tertiary) else null,
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .combinedClickable(onClick = tap, onLongClick = openMenu),
            ) {
                Column(modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)) {
                    // Group messages from others carry their author; a tap on it mentions them.
                    if (message.isGroupChat && !mine) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                message.senderNickname.orEmpty(),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.clickable(enabled = onGroupNickClick != null) {
                                    message.senderNickname?.let { onGroupNickClick?.invoke(it) }
                                },
                            )
                            if (isTopRoomSupporter) {
                                Icon(
                                    Icons.Filled.Star,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.tertiary,
                                    modifier = Modifier.padding(start = 4.dp).size(14.dp),
                                )
                            }
                        }
                    }
                    // Quoted reply: author, thumbnail and the first lines of the quoted text.
                    if (message.replyToId != null || message.replyToBody != null) {
                        val author = replyQuoteAuthor
                            ?: message.replyToNickname
                            ?: showDelayedHistory.takeIf { !playableReplyQuote }
                            ?: ownRoomNickname
                        Row(
                            modifier = Modifier
                                .padding(bottom = 4.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.5f))
                                .clickable {
                                    message.replyToId?.let(onDelayedHistoryClick)
                                    onQuotedClick()
                                }
                                .padding(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(modifier = Modifier.width(3.dp).height(32.dp).background(MaterialTheme.colorScheme.primary))
                            Column(modifier = Modifier.padding(horizontal = 6.dp).weight(1f, fill = false)) {
                                author?.let {
                                    Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, maxLines = 1)
                                }
                                Text(
                                    message.replyToBody.orEmpty(),
                                    style = MaterialTheme.typography.bodySmall,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            (replyPreview ?: message.replyToBody?.let { replyImageUrl(it) })?.let { ReplyImageThumbnail(it) }
                        }
                    }
                    when {
                        message.isRetracted -> Text(
                            stringResource(R.string.retracted_message),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        viewOnce -> ViewOnceCard(
                            sent = mine,
                            opened = message.viewOnceOpened,
                            onClick = { onOpenViewOnce(message) },
                        )
                        else -> {
                            mediaItems.forEach { item ->
                                MessageMediaItem(item, onOpenImage, onProtectedCapture, onToggleAudio, openMenu)
                            }
                            if (message.body.isNotBlank() && (mediaItems.isEmpty() || mediaItems.none { it.url == message.body.trim() })) {
                                RichContentText(
                                    text = message.body,
                                    xmpp = xmppManager,
                                    onJoinRoom = onOpenLinkedRoom,
                                    onViewProfile = onContactAction,
                                    isJumbo = isReplyPreviewMedia,
                                    isBubble = !isReplyPreviewMedia && prefetchLinkPreview,
                                    onClick = tap,
                                    onLongClick = openMenu,
                                )
                            }
                        }
                    }
                    emojiReaction?.takeIf { it.counts.isNotEmpty() }?.let { reaction ->
                        MessageReactionStrip(
                            reaction = reaction,
                            readOnly = isEmojiPending || isEmojiReadFailed || !reaction.available,
                            onReactionSelected = { emoji -> onEmojiSelected(message, emoji) },
                        )
                    }
                    Row(
                        modifier = Modifier.align(Alignment.End),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        if (message.isEdited) {
                            Text(
                                stringResource(R.string.message_edited),
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(end = 4.dp),
                            )
                        }
                        Text(
                            DateUtils.formatDateTime(context, message.timestamp, DateUtils.FORMAT_SHOW_TIME),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        if (mine) {
                            when (message.status) {
                                // A failed send is marked; the menu's Open shows it in context.
                                MessageStatus.FAILED -> Icon(
                                    Icons.Filled.ErrorOutline,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.error,
                                    modifier = Modifier.padding(start = 4.dp).size(14.dp),
                                )
                                MessageStatus.PENDING -> Unit
                                else -> Icon(
                                    Icons.Filled.CheckCircle,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(start = 4.dp).size(12.dp),
                                )
                            }
                        }
                    }
                }
            }
            val close = { menuOpen = false }
            MessageActionMenu(
                isVisible = menuOpen,
                reaction = emojiReaction,
                isLoading = isEmojiPending,
                onReactionSelected = { emoji -> close(); onEmojiSelected(message, emoji) },
                onMoreReactions = { close(); onRequestEmojiPicker(message.id) },
                // The menu shows Remove when canDelete is false; only own messages (retract) and
                // room owners (moderation) get it.
                canDelete = !(mine || isRoomOwner) || message.isRetracted,
                showEdit = mine && !message.isRetracted && !viewOnce && mediaItems.isEmpty(),
                showCopy = !viewOnce && message.body.isNotBlank(),
                onCopy = { close(); onCopySelection(message) },
                showReport = false,
                showShare = !viewOnce && !message.isRetracted,
                onDismiss = close,
                onPrimary = { close(); onJump(message) },
                showReply = !message.isRetracted,
                onReply = { close(); onReply(message) },
                showPin = false,
                onPin = close,
                onDetails = {
                    close()
                    if (authorJid != null && !mine) onContactAction(authorJid) else onContactDetails(message)
                },
                onDelete = { close(); if (mine) onDeleteSelection(message) else onRoomOwnerAction(message) },
                onEdit = { close(); onRoomJump(message) },
                onReport = close,
                onShare = { close(); onMessageCommand(message) },
                mediaItems = if (viewOnce) emptyList() else mediaItems,
                onMediaItemSelected = { item -> close(); onSaveMedia(item) },
            )
        }
    }
}

/** One media entry of a message: image preview, video tile, inline audio, or a plain link row. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun MessageMediaItem(
    item: MessageMediaExtractor.MediaItem,
    onOpenImage: (String) -> Unit,
    onOpenVideo: (String) -> Unit,
    onToggleAudio: (String, Boolean) -> Unit,
    onLongPress: () -> Unit,
) {
    val context = LocalContext.current
    when (item.type) {
        MessageMediaExtractor.MediaType.IMAGE -> ResilientMediaImage(
            url = item.url,
            modifier = Modifier
                .padding(vertical = 2.dp)
                .widthIn(max = 260.dp)
                .clip(RoundedCornerShape(12.dp))
                .combinedClickable(onClick = { onOpenImage(item.url) }, onLongClick = onLongPress),
            contentScale = ContentScale.Fit,
        )
        MessageMediaExtractor.MediaType.VIDEO, MessageMediaExtractor.MediaType.YOUTUBE -> Box(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .size(220.dp, 124.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Black)
                .combinedClickable(onClick = { onOpenVideo(item.url) }, onLongClick = onLongPress),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(48.dp))
        }
        MessageMediaExtractor.MediaType.AUDIO -> InlineAudioVisibility(item.url, onToggleAudio) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { MediaPlayback.toggle(context, item.url) }) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.media_play))
                }
                Text(
                    item.url.substringAfterLast('/').substringBefore('?'),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Files and web links stay in the text, where they are linked.
        MessageMediaExtractor.MediaType.FILE, MessageMediaExtractor.MediaType.WEB_LINK -> Unit
    }
}
