/*
 * Draws one row of the chat list for a given index and picks one main presentation for the message
 * at that position. A date header and an unread marker may come first. The row is then drawn as a
 * game result card, a join/leave style notice with an optional entrance card, a call event card,
 * or a full message bubble. Subject changes, and presence updates that fall through, draw nothing
 * more. The constructor gathers the screen's shared state holders and callbacks once. Each call to
 * invoke reads them and wraps the callbacks in remember, so they are rebuilt only when their keys
 * change.
 */
package biz.selvitia.app.features.chat

import android.content.Context

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.DistinctionEntranceEvent
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.pendingDistinctionReviewId
import biz.selvitia.app.features.audio.VoiceCallEventCard
import biz.selvitia.app.features.cardgames.RoomGameResultCard
import biz.selvitia.app.features.cardgames.RoomGameResultNotice
import biz.selvitia.app.features.chat.components.ChatAudioVisibility
import biz.selvitia.app.features.chat.components.DateHeader
import biz.selvitia.app.features.chat.components.DistinctionEntranceCard
import biz.selvitia.app.features.chat.components.JoinLeaveNotification
import biz.selvitia.app.features.chat.components.MessageBubble
import biz.selvitia.app.features.chat.components.UnreadMessagesHeader
import biz.selvitia.app.features.chat.components.roomParticipantRoleText
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.chat.reactions.MessageReaction
import biz.selvitia.app.features.chat.reactions.MessageReactionController
import biz.selvitia.app.features.roomsupport.RoomTopSupporter
import biz.selvitia.app.features.scenes.SceneManifest

import kotlinx.coroutines.CoroutineScope

import unnamed.db6
import unnamed.f26
import unnamed.ll1
import unnamed.o30
import unnamed.tw2
import unnamed.xt2

/**
 * Holds everything any row may need, so one instance can serve every index of items. Many fields
 * are MutableState or MutableIntState holders that the callbacks built here write to. A tap in one
 * row can therefore change screen-wide state such as the selection, emoji picker visibility, the
 * view-once message, the selected image or the linked room target.
 */
internal class ChatConversationItem(
    private val items: List<MessageUiModel>,
    private val entranceCompanions: Map<Long, DistinctionEntranceEvent>,
    private val viewModel: ChatViewModel,
    private val canSeeRoomParticipantPrivateDetails: Boolean,
    private val composerFocusToken: MutableIntState,
    private val participantJidsByNickname: Map<String, String>,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val drawerState: ll1,
    private val onContactDetails: (String) -> Unit,
    private val roomEntranceEvents: SnapshotStateList<DistinctionEntranceEvent>,
    private val messagesById: Map<Long, MessageUiModel>,
    private val imageByMessageId: Map<Long, String>,
    private val listState: tw2,
    private val captureProtected: Boolean,
    private val viewOnceMessage: MutableState<ChatMessage?>,
    private val selectedChatMessages: List<ChatMessage>,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val selectedMessages: MutableState<Set<Long>>,
    private val selectedSnapshots: MutableState<List<String>>,
    private val requestMediaSave: (String) -> Unit,
    private val ownRoomNickname: String?,
    private val uiMessages: State<List<MessageUiModel>>,
    private val leadingChatItems: Int,
    private val followLatest: MutableState<Boolean>,
    private val pendingHistoryViewport: MutableState<Boolean>,
    private val isRoomOwner: Boolean,
    private val onChatClick: (String, String?) -> Unit,
    private val audioVisibility: ChatAudioVisibility,
    private val isPlatformNotice: Boolean,
    private val appSettings: State<AppSettings>,
    private val roomDirectory: State<RoomDirectory>,
    private val roomTopSupporter: State<RoomTopSupporter?>,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val title: State<String>,
    private val reactionStates: State<Map<Long, MessageReaction>>,
    private val reactionBusy: State<Set<Long>>,
    private val reactionReadFailures: State<Set<Long>>,
    private val ownLabel: String,
    private val searchQuery: MutableState<String>,
    private val jumpHighlightedId: MutableState<Long?>,
    private val selectedImage: MutableState<String?>,
    private val jumpSequence: MutableIntState,
    private val pendingReplyJumpId: MutableState<Long?>,
    private val linkedRoomTarget: MutableState<String?>,
    private val linkedRoomNickname: MutableState<String?>,
    private val linkedRoomPassword: MutableState<String?>,
    private val onOpenDistinctionReview: (String) -> Unit,
    private val distinctionReviewCatalog: MutableState<DistinctionIq?>,
) {
    // Draws the row at index, which must lie inside items. Every branch after the headers ends in
    // a return, so at most one of the game card, notice, call card or bubble paths runs for a
    // given row.
    @Composable
    operator fun invoke(itemScope: xt2, index: Int) {
        // List.get throws IndexOutOfBoundsException when index is outside items, so callers must
        // only pass indices that the list currently holds.
        val item = items.get(index = index)
        // Both headers are emitted before any type check, so they can appear above a game card, a
        // notice, a call card, or even a presence update that draws nothing else.
        if (item.showDateHeader) {
            DateHeader(timestamp = item.message.timestamp)
        }
        if (item.isFirstUnread) {
            UnreadMessagesHeader()
        }
        // The parse result is cached under these five message fields as keys, so it reruns only
        // when one of them changes; a change to any other message field reuses the cached result.
        val gameCard = remember(
            item.message.rawXml,
            item.message.participantJid,
            item.message.senderNickname,
            item.message.isRetracted,
            item.message.contactJid,
        ) {
            RoomGameResultNotice.from(item.message)
        }
        // A non-null game result replaces the whole rest of the row, so such a message never
        // reaches the join/leave or bubble branches, whatever its type.
        if (gameCard != null) {
            RoomGameResultCard(notice = gameCard)
            return
        }
        // Presence updates are shown like join/leave notices only when participant details are enabled.
        if ((item.message.type == MessageType.JOIN || item.message.type == MessageType.LEAVE ||
                    (item.message.type == MessageType.PRESENCE_UPDATE &&
                            appSettings.value.enableRoomParticipantDetails))) {
            // Stays null for LEAVE and presence updates, so only JOIN notices receive a role text
            // from the room directory.
            var joinLeaveParticipant: RoomParticipant? = null

            if (item.message.type == MessageType.JOIN) {
                joinLeaveParticipant = resolveJoinLeaveParticipant(item.message, roomDirectory.value)
            }
            // entranceCompanions is keyed by message id; a message without a companion gives null,
            // and then no entrance card can be shown below.
            val distinctionEvent = entranceCompanions.get(key = item.message.id)
            // showDetails is true when either the settings flag or the private-details right
            // holds, but expandDetails needs both settings flags. For example, with details
            // disabled in settings but private rights granted, the details are shown and start
            // collapsed.
            JoinLeaveNotification(
                message = item.message,
                xmppManager = viewModel.xmppManager,
                distinctionEvent = distinctionEvent,
                showDetails = appSettings.value.enableRoomParticipantDetails ||
                        canSeeRoomParticipantPrivateDetails,
                expandDetails = appSettings.value.enableRoomParticipantDetails &&
                        appSettings.value.expandRoomParticipantDetails,
                canSeePrivateDetails = canSeeRoomParticipantPrivateDetails,
                fullRoleText = joinLeaveParticipant?.let { r ->
                    val affiliation = r.affiliation
                    // The visible role text combines the participant's affiliation and role; with
                    // no resolved participant the whole let block yields null.
                    val role = roomParticipantRoleText(
                        affiliation = affiliation,
                        role = r.role,
                    )
                    role
                },
                showCrown = roomTopSupporter.value?.matches(item.message) == true,
                onPrivateDetail = remember(viewModel, composerFocusToken) {
                    { value: String ->
                        viewModel.onNicknameMention(nickname = value)
                        // Incrementing the counter gives it a new value even when the same
                        // nickname is mentioned twice in a row, for example from 3 to 4, so
                        // anything observing the token sees every request.
                        composerFocusToken.intValue += 1
                    }
                },
                onCopySubjectJid = remember(
                    item,
                    participantJidsByNickname,
                    keyboardController,
                    focusManager,
                    scope,
                    drawerState,
                    onContactDetails,
                ) {
                    {
                        // Rebuilt only when one of the seven listed keys changes; the emoji picker
                        // and input focus holders are passed along so the copy action can update
                        // them.
                        copyVisibleRoomSubject(
                            item = item,
                            participantJidMap = participantJidsByNickname,
                            scope = scope,
                            keyboard = keyboardController,
                            focus = focusManager,
                            showEmojiPicker = showEmojiPicker,
                            messageInputFocused = isInputFocused,
                            onContactDetails = onContactDetails,
                            drawerState = drawerState,
                        )
                    }
                },
            )
            // An entrance card needs all of these: a JOIN message, a companion event, a style that
            // SceneManifest does not report as a scene, and the event still being in the shared
            // roomEntranceEvents list.
            if (item.message.type == MessageType.JOIN && distinctionEvent != null) {
                // Matches on id alone, so another event instance with the same id in the list
                // still counts as present.
                val predicate: (DistinctionEntranceEvent) -> Boolean = { it
                    .id == distinctionEvent.id
                }
                if (!SceneManifest.isScene(styleId = distinctionEvent.style) &&
                    roomEntranceEvents.any(predicate = predicate)) {
                    DistinctionEntranceCard(
                        event = distinctionEvent,
                        onDismiss = remember(roomEntranceEvents, distinctionEvent) {
                            {
                                // Removing the event from the snapshot list makes the presence
                                // check above fail on the next recomposition, so the card
                                // disappears and is not redrawn for this row.
                                roomEntranceEvents.remove(distinctionEvent)
                            }
                        },
                    )
                }
            }
            // Ends the row after the notice, so JOIN, LEAVE and the presence updates shown as
            // notices never get a message bubble.
            return
        }
        // Call events get their own card and skip every bubble-related lookup below.
        if (item.message.type == MessageType.CALL_EVENT) {
            VoiceCallEventCard(message = item.message)
            return
        }
        // A presence update that reaches this point, which happens when participant details are
        // disabled, skips this block and draws nothing besides the headers.
        if (item.message.type != MessageType.PRESENCE_UPDATE) {
            // Subject change messages return here before any bubble state is read, so they show no
            // bubble at all.
            if (item.isSubjectChange) {
                return
            }
            val message2 = item.message
            // The chat title is only handed to the bubble in one-to-one chats.
            val roomTitleName = if (!viewModel.isGroupChat) {
                title.value
            } else {
                null
            }
            // These three lookups use the message id; a message with no entry gives a null
            // reaction and false for both the pending and the failed flags.
            val emojiReaction = reactionStates.value.get(key = item.message.id)
            val emojiPending = reactionBusy.value.contains(element = item.message.id)
            val emojiReadFailed = reactionReadFailures.value.contains(element = item.message.id)
            // Uses the message's own isGroupChat flag, unlike the title choice above, which uses
            // the view model's flag.
            val onGroupNickClick = if (item.message.isGroupChat) {
                remember(viewModel, item) { groupChatAction(viewModel, item) }
            } else {
                null
            }
            val reactionController: MessageReactionController = viewModel.reactions
            // Keyed only on the controller object, so the handler survives recompositions until
            // viewModel.reactions returns a different instance.
            val reactionActions = remember(reactionController) { reactionHandler(controller = reactionController) }
            val isTopRoomSupporter = roomTopSupporter.value?.matches(item.message) == true
            val reviewAction = remember(viewModel) { reviewHandler(viewModel) }
            // Selection mode is shared: as soon as any message id is in the set, every bubble
            // receives isSelectionMode true, while isMessageSelected marks only those in the set.
            val messageSelected = item.message.id in selectedMessages.value
            val messageSelectionVisible = selectedMessages.value.isNotEmpty()
            val xmppManager2 = viewModel.xmppManager
            val mediaItems = item.mediaItems
            // A quote author is only produced when the quoted message is found in messagesById and
            // is the user's own group message. The name falls back from a non-blank sender
            // nickname to ownRoomNickname and then to ownLabel. For example, an own quoted message
            // with a blank nickname and a null ownRoomNickname shows ownLabel.
            val replyQuoteAuthor = item.message.replyToId
                ?.let { id -> messagesById.get(key = id) }
                ?.message
                ?.takeIf { quotedMessage ->
                    quotedMessage.isSentByMe &&
                            quotedMessage.isGroupChat
                }
                ?.let { quotedMessage ->
                    quotedMessage.senderNickname
                        ?.takeIf { senderNickname -> senderNickname.isNotBlank() }
                        ?: ownRoomNickname
                        ?: ownLabel
                }
            // Uses the same own-and-group test as the quote author, but yields false instead of
            // null when there is no reply or the quoted message is not in messagesById.
            val replyPlayableSelf = item.message.replyToId
                ?.let { id -> messagesById.get(key = id) }
                ?.message
                ?.let { quotedMessage ->
                    quotedMessage.isSentByMe &&
                            quotedMessage.isGroupChat
                }
                ?: false
            // Null when the message is not a reply or when the replied-to id has no entry in
            // imageByMessageId.
            val replyPreviewFile = item.message.replyToId?.let { id ->
                imageByMessageId.get(
                    key = id
                )
            }
            // Null when the sender nickname is null or is not a key in participantJidsByNickname.
            val authorJid = item.message.senderNickname?.let(
                block = participantJidsByNickname::get
            )
            // Surrounding whitespace is dropped before the query reaches the bubble, so an input
            // of "  cat " is passed as "cat".
            val normalizedQuery = searchQuery.value.trim()
            val openPreview = item.isSticker
            val msg = item.message
            // True only for the single message whose id equals the current jump target; with no
            // target set, every bubble gets false.
            val searchHighlight = jumpHighlightedId.value != null && jumpHighlightedId.value == msg.id
            // Link previews are prefetched only while the message input is unfocused and
            // listState.i.a() returns false.
            val linkPreviewEnabled = !listState.i.a() && !isInputFocused.value
            val jumpAction = remember(viewModel) { jumpHandler(viewModel) }
            val swipeEnabled = appSettings.value.enableSwipeToReply
            val onPreviewFile = remember(item) { selectImageAction(item = item, selectedImage = selectedImage) }
            val pinAction = remember(captureProtected, viewModel) { captureProtectedAction(captureProtected = captureProtected, viewModel = viewModel) }
            // The message id is stored before the picker is shown, so the picker opens already
            // tied to the message that requested it; the token bump follows the same counter
            // pattern as the mention action.
            val openEmojiPicker = remember(viewModel, composerFocusToken) {
                { messageId: Long ->
                    viewModel.emojiPickerMessageId.value = messageId
                    showEmojiPicker.value = true
                    composerFocusToken.intValue += 1
                }
            }
            // With a null keyboard controller the hide call is skipped, and the picker is still
            // closed and the view-once message still set.
            val openOnceMessage = remember(keyboardController, viewOnceMessage) {
                { msg: ChatMessage ->
                    keyboardController?.hide()
                    showEmojiPicker.value = false
                    viewOnceMessage.value = msg
                }
            }
            val reviewAction_ = reviewAction
            // Rebuilt whenever the selected messages, the clipboard manager, the context or the
            // selection holder changes, so the copy action works on the selection passed in at
            // build time.
            val copySelection = remember(selectedChatMessages, clipboardManager, context, selectedMessages) {
                copySelectionAction(selectedChatMessages, clipboardManager, context, selectedMessages)
            }
            val contactDetails = remember(onContactDetails, participantJidsByNickname) {
                contactAction(onContactDetails, participantJidsByNickname)
            }
            val previewAction = remember(selectedMessages, item, selectedSnapshots, context) {
                snapshotAction(item = item, context = context, selectedMessages = selectedMessages, previewFiles = selectedSnapshots)
            }
            val saveMedia = remember(requestMediaSave) { mediaSaveAction(requestMediaSave) }
            val replyAction = remember(viewModel, composerFocusToken) {
                replyHandler(viewModel, showEmojiPicker, composerFocusToken)
            }
            // These locals copy constructor fields under new names and serve as keys of the scroll
            // handler's remember below; the handler is rebuilt when any of those eight keys
            // changes.
            val ownNickname = ownRoomNickname
            val uiItems = uiMessages
            val lead = leadingChatItems
            val followAtom = followLatest
            val pendingHistoryAtom = pendingHistoryViewport
            val controller = viewModel
            val scopeAtom = scope
            val listAtom = listState
            val resources = context
            val replyTargetAtom = pendingReplyJumpId
            val scrollAction = remember(
                uiItems,
                lead,
                followAtom,
                pendingHistoryAtom,
                controller,
                scopeAtom,
                listAtom,
                resources,
            ) {
                // The handler receives the uiMessages State holder rather than its current value,
                // so it can read the list as it stands when it runs, not as it stood when it was
                // built.
                scrollHandler(
                    leadingChatItems = lead,
                    scope = scopeAtom,
                    uiMessages = uiItems,
                    followLatest = followAtom,
                    viewModel = controller,
                    pendingHistoryViewport = pendingHistoryAtom,
                    jumpHighlightedId = jumpHighlightedId,
                    jumpSequence = jumpSequence,
                    listState = listAtom,
                    context = resources,
                    pendingReplyJumpId = replyTargetAtom,
                )
            }
            // These four view-model actions are keyed on viewModel alone, so they are created once
            // per view model instance.
            val roomReportAction = remember(viewModel) { roomOwnerAction(viewModel) }
            val jumpRoomAction = remember(viewModel) { jumpSequenceAction(viewModel) }
            val messageCommand = remember(viewModel) { messageCommandAction(viewModel) }
            val openRoomLinkAction = remember(viewModel) {
                linkedRoomOpenAction(viewModel, linkedRoomTarget, linkedRoomNickname, linkedRoomPassword)
            }
            val clickAction = remember(onChatClick) { chatClickAction(onChatClick = onChatClick) }
            val jumpToReplyId = remember(viewModel, item) { replyJumpAction(viewModel, item) }
            // Rebuilt per item, so the toggle always refers to the message drawn in this row.
            val audioToggleId = remember(audioVisibility, item) {
                audioToggleAction(audioVisibility = audioVisibility, item = item)
            }
            // The bubble receives every lookup and callback built above; the title from the
            // one-to-one check is passed as showDelayedHistory, and the scroll handler as
            // onDelayedHistoryClick.
            MessageBubble(
                message = message2,
                onOpenImage = onPreviewFile,
                onProtectedCapture = pinAction,
                onRequestEmojiPicker = openEmojiPicker,
                onOpenViewOnce = openOnceMessage,
                onDeleteSelection = reviewAction_,
                onCopySelection = copySelection,
                onContactDetails = contactDetails,
                isMessageSelected = messageSelected,
                isSelectionMode = messageSelectionVisible,
                onExportMessage = previewAction,
                onSaveMedia = saveMedia,
                xmppManager = xmppManager2,
                onReply = replyAction,
                mediaItems = mediaItems,
                replyPreview = replyPreviewFile,
                ownRoomNickname = ownNickname,
                replyQuoteAuthor = replyQuoteAuthor,
                showDelayedHistory = roomTitleName,
                playableReplyQuote = replyPlayableSelf,
                onDelayedHistoryClick = scrollAction,
                authorJid = authorJid,
                isRoomOwner = isRoomOwner,
                searchQuery = normalizedQuery,
                isReplyPreviewMedia = openPreview,
                isSearchHighlighted = searchHighlight,
                onRoomOwnerAction = roomReportAction,
                onJump = jumpAction,
                onRoomJump = jumpRoomAction,
                onMessageCommand = messageCommand,
                onOpenLinkedRoom = openRoomLinkAction,
                onContactAction = clickAction,
                onQuotedClick = jumpToReplyId,
                enableTimeGestures = swipeEnabled,
                prefetchLinkPreview = linkPreviewEnabled,
                emojiReaction = emojiReaction,
                isEmojiPending = emojiPending,
                isEmojiReadFailed = emojiReadFailed,
                onEmojiSelected = reactionActions,
                onGroupNickClick = onGroupNickClick,
                isTopRoomSupporter = isTopRoomSupporter,
                onToggleAudio = audioToggleId,
            )
            // The review area is drawn under the bubble, and only for platform notices that the
            // user did not send.
            if (isPlatformNotice && !item.message.isSentByMe) {
                // Review notices either offer to open the pending request or show how it was resolved.
                val pendingId = pendingDistinctionReviewId(rawXml = item.message.rawXml)
                if (pendingId != null) {
                    val queue = distinctionReviewCatalog.value
                    // Nothing is shown while the catalog is unloaded (null) or when the user
                    // cannot review.
                    if (queue != null && queue.canReview) {
                        // The pending check takes priority: if an id appeared in both pending and
                        // reviewed, the open button would be shown, not the status.
                        val inPendingQueue = queue.pending.any { request ->
                            request.id == pendingId
                        }
                        val alreadyResolved = (queue.reviewed.find { request -> request.id == pendingId })
                        if (inPendingQueue) {
                            val openRequest = remember(onOpenDistinctionReview, pendingId) {
                                reviewOpenAction(openReview = onOpenDistinctionReview, requestId = pendingId)
                            }
                            // The button's action opens the review for pendingId; it is kept
                            // across recompositions until the callback or the id changes.
                            o30.d(
                                openRequest,
                                modifier = Modifier.padding(horizontal = 12.dp),
                            ) {
                                f26.b(
                                    text = stringResource(
                                        id = biz.selvitia.app.R.string.distinction_open_review),
                                )
                            }
                        } else {
                            // Any state other than "approved" or "rejected", including an empty
                            // one, is shown with the suspended text.
                            val statusMessage = if (alreadyResolved != null) {
                                val status = when (alreadyResolved.state) {
                                    "approved" -> stringResource(
                                        id = biz.selvitia.app.R.string.distinction_state_approved)
                                    "rejected" -> stringResource(
                                        id = biz.selvitia.app.R.string.distinction_state_rejected)
                                    else -> stringResource(
                                        id = biz.selvitia.app.R.string.distinction_state_suspended)
                                }
                                // The chosen status word is inserted into the request status
                                // template, which forms the first part of the line.
                                val state = stringResource(
                                    id = biz.selvitia.app.R.string.distinction_request_status,
                                    status)
                                // The reviewer part is appended with a " · " separator only when
                                // the reviewer is not blank, and the name is cut at
                                // its first '@'. A blank reviewer leaves only the status text.
                                state + (alreadyResolved.reviewer
                                    .takeIf { reviewerName -> reviewerName.isNotBlank() }
                                    ?.let { reviewerName ->
                                        " · " + stringResource(
                                            id = biz.selvitia.app.R.string.distinction_reviewed_by,
                                            reviewerName.substringBefore('@'))
                                    } ?: "")
                            } else {
                                // Used when the id is in neither the pending nor the reviewed list
                                // of the loaded catalog.
                                stringResource(
                                    id = biz.selvitia.app.R.string.distinction_no_longer_pending)
                            }
                            // The status text uses a wider horizontal padding (16 dp) than the
                            // open button (12 dp).
                            f26.b(modifier =
                                Modifier.padding(horizontal = 16.dp), text = statusMessage, style = db6.a.current.n)
                        }
                    }
                }
            }
            // Returns right after the bubble and any review area, so nothing else is drawn for a
            // regular message row.
            return
        }

    }
}
