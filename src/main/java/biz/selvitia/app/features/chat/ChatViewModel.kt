package biz.selvitia.app.features.chat

import android.net.Uri
import android.util.LruCache
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.media.KlipyMedia
import biz.selvitia.app.data.media.KlipyRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.LiveKitStageClient
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.features.chat.forwarding.ForwardState
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.ignore.IgnoredRoomMember
import biz.selvitia.app.features.chat.ignore.RoomIgnoreState
import biz.selvitia.app.features.chat.model.ChatDateHeaders
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.ChatReplyDraft
import biz.selvitia.app.features.chat.model.ComposerSubmissionGate
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.chat.reactions.MessageReactionController
import biz.selvitia.app.features.chat.reactions.MessageReactionRepository
import biz.selvitia.app.features.chat.search.ConversationSearchHit
import biz.selvitia.app.features.roomsupport.RoomTopSupporter
import biz.selvitia.app.features.roomsupport.roomTopSupporter
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.util.toChatTitle
import biz.selvitia.app.util.toUsername
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.chatstates.ChatState

class ChatViewModel(
    val xmppManager: XmppManager,
    private val klipyRepository: KlipyRepository,
    liveKitStageClient: LiveKitStageClient,
    private val voiceCalls: VoiceCallController,
    reactionRepository: MessageReactionRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val isServerAdmin: StateFlow<Boolean> = xmppManager.isServerAdmin
    /**
     * Uses the "jid" argument, else "roomJid", else an empty string. Uri.decode undoes the
     * percent-encoding of the navigation argument.
     */
    val contactJid: String = Uri.decode(
        savedStateHandle.get<String>("jid") ?: savedStateHandle.get<String>("roomJid") ?: ""
    )
    private val isGroupChat: Boolean = savedStateHandle["isGroupChat"] ?: false

    /** Voice stage controller for a group room; null for any other chat. */
    private val audioStage: RoomAudioStageController? =
        if (isGroupChat) {
            // Tied to viewModelScope, so the stage's coroutines end when this view model is
            // cleared.
            RoomAudioStageController(
                contactJid,
                xmppManager,
                liveKitStageClient,
                viewModelScope
            )
        } else {
            null
        }

    /** Shared reaction controller for this conversation. */
    private val reactions = MessageReactionController(
        reactionRepository,
        xmppManager,
        contactJid,
        isGroupChat,
        viewModelScope
    )

    /** Recently used KLIPY items; held in memory only. */
    private var recentKlipyMemory: List<KlipyMedia> = emptyList()

    // The linked room currently being joined; null when none.
    private val _joiningLinkedRoom = MutableStateFlow<String?>(null)
    val joiningLinkedRoom: StateFlow<String?> = _joiningLinkedRoom.asStateFlow()

    // Why joining a linked room failed; null when there is no error.
    private val _linkedRoomJoinError = MutableStateFlow<String?>(null)
    val linkedRoomJoinError: StateFlow<String?> = _linkedRoomJoinError.asStateFlow()

    /** The pending room captcha challenge, if any. */
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> = xmppManager.roomCaptchaChallenge

    private val _klipyState = MutableStateFlow(
        KlipyUiState(configured = klipyRepository.isConfigured)
    )
    val klipyState: StateFlow<KlipyUiState> = _klipyState.asStateFlow()

    /**
     * True for a private-MUC 1:1 (`contactJid` is a full `room@host/nick`).
     */
    private val isMucPrivateChat = contactJid.contains("/") && !isGroupChat

    /** The MUC room JID for either chat form, or null for a direct chat. */
    private val parentRoomJid: String? = when {
        // For example, "room@host/nick" gives "room@host".
        isMucPrivateChat -> contactJid.substringBefore("/")
        isGroupChat -> contactJid
        else -> null
    }

    /** Personal ignore state for the room; null outside a room. */
    val roomIgnoreState: StateFlow<RoomIgnoreState?> =
        parentRoomJid?.let { r ->
            xmppManager.roomIgnore.state(r)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
        } ?: MutableStateFlow<RoomIgnoreState?>(null)

    /** Members the user has ignored in this room. */
    val ignoredRoomMembers: StateFlow<List<IgnoredRoomMember>> =
        parentRoomJid?.let { r ->
            xmppManager.roomIgnore.ignoredIn(r)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
        } ?: MutableStateFlow(emptyList())

    /** True while a room-ignore change is in flight. */
    val roomIgnoreBusy = xmppManager.roomIgnore.busy

    /** The room's directory; an empty directory outside a room. */
    val roomDirectory: StateFlow<RoomDirectory> =
        parentRoomJid?.let { r ->
            xmppManager.getRoomDirectoryFlow(r)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), RoomDirectory())
        } ?: MutableStateFlow(RoomDirectory())

    /** The roster, for use inside a room; an empty list outside one. */
    val roomContacts: StateFlow<List<Contact>> =
        if (parentRoomJid != null) {
            xmppManager.rosterFlow
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
        } else {
            MutableStateFlow(emptyList())
        }

    /** The room's top supporter; null outside a group room. */
    val roomTopSupporter: StateFlow<RoomTopSupporter?> =
        if (isGroupChat) {
            roomTopSupporter(xmppManager, contactJid, roomDirectory)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
        } else {
            MutableStateFlow(null)
        }

    /** Recorded visits to this room; empty outside a room. */
    val roomVisitLog: StateFlow<List<RoomVisitEvent>> =
        if (parentRoomJid != null) {
            xmppManager.getRoomVisitLogFlow(parentRoomJid)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
        } else {
            MutableStateFlow(emptyList())
        }

    // The roster contact of a direct chat; null for rooms and private-MUC chats.
    private val directContact: StateFlow<Contact?> = if (isGroupChat || isMucPrivateChat) {
        MutableStateFlow(null)
    } else {
        xmppManager.rosterFlow.map { list ->
            list.find { c -> c.jid.substringBefore("/") == contactJid.substringBefore("/") }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    }

    // Header/top-bar title: the resolved room name, the contact name, the
    // private-chat peer's nick, or the humanized local part as a fallback.
    val displayTitle: StateFlow<String> = if (isMucPrivateChat) {
        MutableStateFlow(contactJid.toChatTitle())
    } else if (isGroupChat) {
        roomDirectory.map { it.displayTitle ?: contactJid.toUsername() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), contactJid.toUsername())
    } else {
        directContact.map { it?.name ?: contactJid.toUsername() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), contactJid.toUsername())
    }

    /**
     * Whether a private-MUC thread is closed to the user: the room does not allow
     * private chats, or the peer is no longer an occupant.
     */
    val isChatDisabled: StateFlow<Boolean> = if (!isMucPrivateChat || parentRoomJid == null) {
        MutableStateFlow(false)
    } else {
        combine(
            roomDirectory,
            xmppManager.getOccupantsFlow(parentRoomJid)
        ) { directory, occupants ->
            !directory.isPrivateChatEnabled ||
                occupants.none { it.toString().equals(contactJid, ignoreCase = true) }
        }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    }

    // The private-MUC peer as listed in the room directory; null outside a private-MUC chat.
    private val mucPrivatePeerParticipant: Flow<RoomParticipant?> = if (isMucPrivateChat) {
        roomDirectory.map { directory ->
            directory.participants.firstOrNull { p ->
                p.bareJid?.equals(contactJid.substringBefore("/"), ignoreCase = true) == true ||
                    p.fullJid.equals(contactJid, ignoreCase = true)
            }
        }
    } else {
        flowOf(null)
    }

    // Peer avatar for the header: by bare JID for a 1:1 chat; for a private-MUC chat
    // by the participant's bare JID, else its full JID.
    val peerAvatarBytes: StateFlow<ByteArray?> = if (isMucPrivateChat) {
        mucPrivatePeerParticipant.mapLatest { participant ->
            xmppManager.getAvatarBytes(participant?.bareJid ?: participant?.fullJid ?: contactJid)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        // The key never changes. Mapping over directContact only makes the avatar load again
        // whenever the roster entry changes.
        directContact.mapLatest { xmppManager.getAvatarBytes(contactJid.substringBefore("/")) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Whether the peer is online: for a private-MUC chat, whether they are still an
    // occupant; for a 1:1 chat, the contact's state. Null in group rooms.
    val isPeerOnline: StateFlow<Boolean?> = if (isMucPrivateChat && parentRoomJid != null) {
        xmppManager.getOccupantsFlow(parentRoomJid)
            .map { occupants -> occupants.any { it.toString().equals(contactJid, ignoreCase = true) } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        directContact
            .map { contact -> contact?.status == Presence.Type.available || !contact?.statusText.isNullOrEmpty() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Presence type of the peer; null when unknown or in a group room.
    val peerPresenceType: StateFlow<Presence.Type?> = if (isMucPrivateChat) {
        mucPrivatePeerParticipant
            .map { it?.presenceType }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        directContact
            .map { contact -> contact?.let { if (it.status == Presence.Type.available || !it.statusText.isNullOrEmpty()) Presence.Type.available else Presence.Type.unavailable } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Presence mode (online/away/DND) of the peer for the status dot; null when
    // unknown or in a group room.
    val peerPresenceMode: StateFlow<Presence.Mode?> = if (isMucPrivateChat) {
        combine(mucPrivatePeerParticipant, roomContacts) { participant, contacts ->
            participant?.bareJid?.let { bare -> contacts.firstOrNull { it.jid.equals(bare, ignoreCase = true) }?.presenceMode }
                ?: participant?.presenceMode
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        directContact
            .map { contact -> contact?.presenceMode }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Message to open the chat at (the "msgId" argument); null opens the latest messages.
    private val targetId: Long? = (savedStateHandle.get<Long>("msgId") ?: -1L).takeIf { it > 0 }
    /**
     * Starts true when there is nothing to jump to.
     */
    private val targetResolved = MutableStateFlow(targetId == null)

    /** The message-id context a jump centers on; null = the live tail. */
    private val contextId = MutableStateFlow(targetId)
    private val historyWindowLoading = MutableStateFlow(false)
    private val historyWindowFailed = MutableStateFlow(false)
    private val historyRetry = MutableStateFlow(0)

    /** True whenever the visible UI window is not the conversation's current edge. */
    val isBrowsingHistory: StateFlow<Boolean> = contextId.map { it != null }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), targetId != null)

    /** IDs of the current [messages] snapshot. */
    private var messagesSnapshotIds: List<Long> = emptyList()

    /**
     * Re-queries on every message-store change, and also when a jump target is set or cleared or
     * historyRetry is bumped. flatMapLatest drops the window for the old context, so a late store
     * emission cannot show messages around a target that has been left.
     */
    val messages: StateFlow<List<ChatMessage>> = contextId
        .combine(historyRetry) { context, _ -> context }
        .flatMapLatest { context ->
            xmppManager.messagesFlow.map {
                if (context == null) {
                    // At the live tail there is no pending window load or search jump, so the
                    // loading, navigation-busy and failure flags are all cleared here.
                    xmppManager.getVisibleMessages(contactJid, XmppManager.DEFAULT_MESSAGE_LIMIT).also {
                        historyWindowLoading.value = false
                        archiveSearchNavigationBusy.value = false
                        historyWindowFailed.value = false
                    }
                } else {
                    // With a context, the window around that message id is loaded; the flags are
                    // set before and after the load so the UI can show progress.
                    historyWindowLoading.value = true
                    val window = try {
                        xmppManager.getVisibleMessageWindow(
                            contactJid,
                            context,
                            XmppManager.DEFAULT_ARCHIVE_RESULT_CONTEXT_RADIUS
                        )
                    } catch (_: IllegalStateException) {
                        // An IllegalStateException is treated as a failed load, not a crash:
                        // historyWindowFailed turns true and an empty list is shown.
                        null
                    }
                    historyWindowFailed.value = window == null
                    // Any finished window load, success or failure, ends a pending archive-search
                    // jump.
                    archiveSearchNavigationBusy.value = false
                    historyWindowLoading.value = false
                    window.orEmpty()
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Only queried while browsing history; at the live tail this is always null and the store is
     * not read.
     */
    val latestStoredMessageKey: StateFlow<Pair<Long, Long>?> =
        isBrowsingHistory.flatMapLatest { browsing ->
            if (!browsing) {
                flowOf(null as Pair<Long, Long>?)
            } else {
                xmppManager.messagesFlow.map {
                    xmppManager.getLatestVisibleMessageKey(contactJid)
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /**
     * This is read inside the messages mapping above. That code runs only once a subscriber
     * collects, which is after construction, so the field is set by then.
     */
    private val archiveSearchNavigationBusy = MutableStateFlow(false)
    private var archiveSearchQuery: String = ""

    /** Archive matches for the in-room search. */
    private var archiveSearchRows: List<ConversationSearchHit> = emptyList()
    private val archiveSearchLimited = MutableStateFlow(false)
    private val archiveSearchUnreadable = MutableStateFlow(false)
    private val archiveSearchBusy = MutableStateFlow(false)
    private val archiveSearchFailed = MutableStateFlow(false)
    private val archiveSearchRoomUnavailable = MutableStateFlow(false)
    private val archiveSearchMatch = MutableStateFlow<ChatMessage?>(null)
    private val archiveSearchCount = MutableStateFlow(0)
    private val archiveSearchPosition = MutableStateFlow(0)

    init {
        // Reload the message window whenever the signed-in account or its
        // encryption material changes.
        viewModelScope.launch {
            // The flow emits once both sources have a value, then again on each change. Each
            // emission while a user is signed in, including a new encryption material version,
            // bumps historyRetry so the current window is queried again.
            combine(xmppManager.authenticatedUserJid, xmppManager.encryptionMaterialVersion) { jid, _ -> jid != null }
                .collect { ready ->
                    if (ready) {
                        // The value itself is never read. Changing it is what makes the combine in
                        // messages emit again.
                        historyRetry.value += 1
                    }
                }
        }
    }

    // Set once the user has acted on the unknown-sender card.
    private val unknownSenderActionTaken = MutableStateFlow(false)

    /**
     * Whether a 1:1 chat shows the unknown-sender card. Rooms, private-MUC chats
     * and platform notices never show it.
     */
    val showUnknownSenderCard: StateFlow<Boolean> =
        if (isGroupChat || isMucPrivateChat || PlatformConversation.isPlatformNotice(contactJid)) {
            MutableStateFlow(false)
        } else {
            combine(
                directContact,
                messages,
                unknownSenderActionTaken,
            ) { contact, msgs, acted ->
                contact == null && !acted && msgs.any { !it.isSentByMe }
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
        }

    /**
     * Last-seen time of the peer in a direct chat; null for rooms and private-MUC chats.
     */
    val peerLastSeen: StateFlow<Long?> =
        if (isGroupChat || isMucPrivateChat) {
            MutableStateFlow(null)
        } else {
            directContact.map { contact -> contact?.lastSeen }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
        }

    /**
     * Whether the peer of this direct or private-MUC chat is typing, from their
     * chat state. Always false in a group room.
     */
    val peerTyping: StateFlow<Boolean> =
        if (isGroupChat) {
            MutableStateFlow(false)
        } else {
            xmppManager.getChatStateFlow(contactJid)
                .transformLatest<ChatState?, Boolean> { emit(it == ChatState.composing) }
                .distinctUntilChanged()
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
        }

    /**
     * Nicknames of room occupants who are typing; empty outside a group room.
     */
    val roomTypingNicknames: StateFlow<List<String>> =
        if (isGroupChat) {
            xmppManager.getRoomTypingFlow(contactJid)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
        } else {
            MutableStateFlow(emptyList())
        }

    var editingMessage by mutableStateOf<MessageSnapshot?>(null)

    // Extracted media per message content, so re-emissions don't parse it again.
    private val mediaCache = LruCache<String, List<MessageMediaExtractor.MediaItem>>(512)

    val uiMessages: StateFlow<List<MessageUiModel>> = messages.mapLatest { list ->
        val filtered = withoutDuplicateJoinLeaveNotifications(list)
        val datePolicy = ChatDateHeaders()
        // Index of the first incoming message that is still UNREAD, or null if there is none. The
        // unread marker is set only when at least ten messages follow it. With 30 messages, index
        // 19 qualifies (19 < 20) but index 20 does not.
        val unreadIds = filtered.indices.find { i -> !filtered[i].isSentByMe && filtered[i].status == MessageStatus.UNREAD }
        filtered.mapIndexed { i, msg ->
            coroutineContext.ensureActive()
            // The key changes whenever the owner, id, stanza id, body, raw XML or serialized media
            // URLs change, so an edited message is parsed again rather than served from the cache.
            val contentKey = "${msg.ownerJid}:${msg.id}:${msg.stanzaId}:${msg.body.hashCode()}:${msg.rawXml?.hashCode() ?: 0}:${msg.mediaUrlsSerialized.hashCode()}"
            val media = synchronized(mediaCache) {
                mediaCache.get(contentKey)
            } ?: run {
                val extracted = MessageMediaExtractor.extractMedia(msg.body, msg.rawXml, msg.mediaUrlsSerialized, 15)
                synchronized(mediaCache) {
                    mediaCache.put(contentKey, extracted)
                }
                extracted
            }

            MessageUiModel(
                msg,
                media.filter { it.type == MessageMediaExtractor.MediaType.IMAGE || it.type == MessageMediaExtractor.MediaType.AUDIO || it.type == MessageMediaExtractor.MediaType.VIDEO || it.type == MessageMediaExtractor.MediaType.YOUTUBE || it.type == MessageMediaExtractor.MediaType.FILE }
                    .distinctBy { m -> m.url },
                // Subject changes, including nickless notices announcing one.
                msg.type == MessageType.SUBJECT_CHANGE || (msg.senderNickname.isNullOrBlank() && (msg.body.contains("غير موضوع الغرفة") || msg.body.contains("تغيير موضوع الغرفة") || msg.body.contains("changed the subject") || msg.body.contains("has set the subject to") || msg.body.contains("قام بتغيير موضوع الغرفة") || msg.body.contains("وضع الموضوع:") || msg.body.startsWith("الموضوع الجديد:"))),
                datePolicy.startsDay(msg.timestamp),
                i == unreadIds && i < filtered.size - 10,
                MessageMediaExtractor.isStickerMessage(msg.rawXml)
            )
        }
    }
        .flowOn(Dispatchers.Default)
        .conflate()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    var messageTextValue by mutableStateOf("")
    private val composerSubmissions = ComposerSubmissionGate()

    // Feedback from the last room admin/moderation action; null when none.
    var roomActionStatus by mutableStateOf<RoomActionStatus?>(null)

    // Reply draft for the composer.
    val replyDraft: ChatReplyDraft = ChatReplyDraft()

    // Fetched room config form; null when none is loaded.
    var roomConfigForm by mutableStateOf<RoomConfigForm?>(null)
    val isUploading: StateFlow<Boolean> = xmppManager.isUploading
    val uploadError: StateFlow<String?> = xmppManager.uploadError

    val recentChats: StateFlow<List<OpenChatThread>> = xmppManager.openChatsFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** The JIDs of all pinned conversations, kept live. */
    val pinnedJids: StateFlow<Set<String>> = xmppManager.getPinnedJids()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptySet())

    /**
     * Whether the user is still joined to this room. 1:1 chats have no
     * membership and are always treated as joined.
     */
    val isJoined: StateFlow<Boolean> = if (!isGroupChat) {
        MutableStateFlow(true)
    } else {
        xmppManager.getJoinedRoomsJids().map { joined ->
            contactJid.substringBefore("/") in joined
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    }

    private val forwarding = ForwardingController(
        viewModelScope,
        xmppManager::sendMessage,
        xmppManager::sendGroupMessage,
        xmppManager::forwardMedia
    )
    val forwardState: StateFlow<ForwardState> = forwarding.state

    var viewOnceSending by mutableStateOf(false)
    var leavingRoom by mutableStateOf(false)

    private companion object
}
