/*
 * Backs one chat screen, which is a direct chat, a group room, or a private chat with a room
 * occupant, picked from saved-state arguments at construction. Most displayed state is StateFlows
 * derived from XmppManager. Actions launch viewModelScope coroutines that call XmppManager and
 * report back through status keys, flags or callbacks. The message list follows contextId: null
 * shows the latest messages, and an id shows a history window around that message. uiMessages maps
 * either list to render models off the main thread. Archive search, the composer and the KLIPY
 * picker keep their own jobs, counters or snapshots, so late results do not overwrite newer state.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.net.Uri
import android.util.LruCache
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.media.AvatarImageProcessor
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.media.KlipyMedia
import biz.selvitia.app.data.xmpp.chatMessageDao
import biz.selvitia.app.data.media.KlipyRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.encryptionMaterialVersion
import biz.selvitia.app.data.xmpp.findVerifiedConversationMatches
import biz.selvitia.app.data.xmpp.forwardMessage
import biz.selvitia.app.data.xmpp.forwardingTargets
import biz.selvitia.app.data.xmpp.getAvatarBytes
import biz.selvitia.app.data.xmpp.roomIgnore
import biz.selvitia.app.features.audio.LiveKitStageClient
import biz.selvitia.app.features.audio.AudioStageSessions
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
import biz.selvitia.app.features.chat.forwarding.ForwardTarget
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.data.media.KlipyKind

import biz.selvitia.app.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.util.Log
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.currentCoroutineContext
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.xdata.packet.DataForm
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
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.chatstates.ChatState

/**
 * Hilt supplies the dependencies. The navigation arguments "jid" or "roomJid", "isGroupChat" and
 * "msgId" are read from savedStateHandle once during construction, so the chat kind and the target
 * message stay fixed for this instance.
 */
@HiltViewModel
class ChatViewModel @Inject internal constructor(
    val xmppManager: XmppManager,
    internal val klipyRepository: KlipyRepository,
    liveKitStageClient: LiveKitStageClient,
    audioStageSessions: AudioStageSessions,
    internal val voiceCalls: VoiceCallController,
    reactionRepository: MessageReactionRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val isServerAdmin: StateFlow<Boolean> = xmppManager.isServerAdmin
    /**
     * Prefers "jid" over "roomJid" and URL-decodes it. For a private room chat it holds the full
     * room@host/nick form, which the checks below detect by its '/'.
     */
    val contactJid: String = Uri.decode(
        savedStateHandle.get<String>("jid") ?: savedStateHandle.get<String>("roomJid") ?: ""
    )
    /**
     * A missing argument means a direct chat. Together with whether contactJid holds a '/', this
     * picks which of the three chat kinds most flows below are built for.
     */
    val isGroupChat: Boolean = savedStateHandle["isGroupChat"] ?: false

    /**
     * Voice stage controller for a group room; null for any other chat. The app's stage sessions
     * hold it, so a seated speaker's stage is pinned (the pinned stage dock).
     */
    val audioStage: RoomAudioStageController? =
        if (isGroupChat) {
            audioStageSessions.controller(contactJid)
        } else {
            null
        }

    /** Shared reaction controller for this conversation. */
    internal val reactions = MessageReactionController(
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

    /**
     * All KLIPY picker state lives in this one flow, and configured is read only once, at
     * construction. The KLIPY methods replace the state with copy() of the current value. They
     * read _klipyState.value again after each suspension, so fields changed meanwhile by another
     * job are kept.
     */
    internal val _klipyState = MutableStateFlow(
        KlipyUiState(configured = klipyRepository.isConfigured)
    )
    val klipyState: StateFlow<KlipyUiState> = _klipyState.asStateFlow()

    /**
     * True for a private-MUC 1:1 (`contactJid` is a full `room@host/nick`).
     */
    val isMucPrivateChat = contactJid.contains("/") && !isGroupChat

    /** The MUC room JID for either chat form, or null for a direct chat. */
    private val parentRoomJid: String? = when {
        // Example: a private chat with room@host/nick gives room@host, while a group room uses
        // contactJid unchanged.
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
            // The roster is shared only in room and private-room chats, where peerPresenceMode
            // combines it with the peer. WhileSubscribed(5_000) keeps the upstream alive for five
            // seconds after the last collector leaves.
            xmppManager.rosterFlow
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())
        } else {
            MutableStateFlow(emptyList())
        }

    /** The room's top supporter; null outside a group room. */
    val roomTopSupporter: StateFlow<RoomTopSupporter?> =
        if (isGroupChat) {
            // Unlike the other room flows, WhileSubscribed() has no stop timeout. This upstream
            // stops as soon as the last collector leaves and restarts on the next subscription.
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
        // Compares bare JIDs on both sides, so a roster entry stored with a resource still
        // matches, and the first match wins. A sender missing from the roster gives null, which is
        // what showUnknownSenderCard tests.
        xmppManager.rosterFlow.map { list ->
            list.find { c -> c.jidString.substringBefore("/") == contactJid.substringBefore("/") }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    }

    // Header/top-bar title: the resolved room name, the contact name, the
    // private-chat peer's nick, or the humanized local part as a fallback.
    val displayTitle: StateFlow<String> = if (isMucPrivateChat) {
        MutableStateFlow(contactJid.toChatTitle())
    } else if (isGroupChat) {
        // When the directory has no title, toUsername of the JID is shown. That fallback is also
        // the initial value before the directory emits.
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
        // combine emits only once both sources have emitted, so the chat reads as enabled (false)
        // until then. It is disabled when the directory turns private chats off, or when no
        // occupant's full JID equals contactJid, ignoring case.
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
        // Picks the first directory participant whose bare JID equals the room part of contactJid,
        // or whose full JID equals contactJid, both ignoring case. Null when none matches.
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
        // mapLatest cancels an in-flight avatar lookup when a new participant value arrives. The
        // lookup key falls back from the participant's bare JID to its full JID, then to
        // contactJid when no participant matched.
        mucPrivatePeerParticipant.mapLatest { participant ->
            xmppManager.getAvatarBytes(participant?.bareJid ?: participant?.fullJid ?: contactJid)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        // The avatar is fetched again by bare JID on every emission of the contact, including
        // emissions where the contact is missing.
        directContact.mapLatest { xmppManager.getAvatarBytes(contactJid.substringBefore("/")) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Whether the peer is online: for a private-MUC chat, whether they are still an
    // occupant; for a 1:1 chat, the contact's state. Null in group rooms.
    val isPeerOnline: StateFlow<Boolean?> = if (isMucPrivateChat && parentRoomJid != null) {
        // Online means some occupant's full JID equals contactJid, ignoring case. The value is
        // null until the occupant list first emits.
        xmppManager.getOccupantsFlow(parentRoomJid)
            .map { occupants -> occupants.any { it.toString().equals(contactJid, ignoreCase = true) } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        // Available presence, or any non-empty status text, counts as online. A contact missing
        // from the roster gives false, not null.
        directContact
            .map { contact -> contact?.presenceType == Presence.Type.available || !contact?.statusText.isNullOrEmpty() }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Presence type of the peer; null when unknown or in a group room.
    val peerPresenceType: StateFlow<Presence.Type?> = if (isMucPrivateChat) {
        // The participant's presence type is a string, parsed with Presence.Type.fromString. A
        // missing participant or type gives null.
        mucPrivatePeerParticipant
            .map { it?.presenceType?.let(Presence.Type::fromString) }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else if (!isGroupChat) {
        // Collapses to available or unavailable by the same rule as isPeerOnline, but here a
        // missing contact stays null.
        directContact
            .map { contact -> contact?.let { if (it.presenceType == Presence.Type.available || !it.statusText.isNullOrEmpty()) Presence.Type.available else Presence.Type.unavailable } }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
    } else {
        MutableStateFlow(null)
    }

    // Presence mode (online/away/DND) of the peer for the status dot; null when
    // unknown or in a group room.
    val peerPresenceMode: StateFlow<Presence.Mode?> = if (isMucPrivateChat) {
        combine(mucPrivatePeerParticipant, roomContacts) { participant, contacts ->
            peerPresenceMode(participant, contacts)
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
    internal val targetResolved = MutableStateFlow(targetId == null)

    /** The message-id context a jump centers on; null = the live tail. */
    val contextId = MutableStateFlow(targetId)
    val historyWindowLoading = MutableStateFlow(false)
    val historyWindowFailed = MutableStateFlow(false)
    /**
     * Only changes of this counter matter. Bumping it re-runs the messages pipeline even when
     * contextId is unchanged, which retryHistoryWindow and the init block rely on.
     */
    private val historyRetry = MutableStateFlow(0)

    /** True whenever the visible UI window is not the conversation's current edge. */
    val isBrowsingHistory: StateFlow<Boolean> = contextId.map { it != null }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), targetId != null)

    /** IDs of the current [messages] snapshot. */
    internal var messagesSnapshotIds: List<Long> = emptyList()

    /**
     * flatMapLatest restarts on each context or retry change, and every messagesFlow emission
     * queries the store again, so both modes follow new and changed messages. The loading, failed
     * and navigation-busy flags are written here as side effects. That is how a jump started
     * elsewhere learns that its window has arrived.
     */
    val messages: StateFlow<List<ChatMessage>> = contextId
        .combine(historyRetry) { context, _ -> context }
        .flatMapLatest { context ->
            xmppManager.messagesFlow.map {
                if (context == null) {
                    // Live tail: the newest DEFAULT_MESSAGE_LIMIT messages. Reaching this branch
                    // clears the history-loading, history-failed and search-navigation flags.
                    xmppManager.getVisibleMessages(contactJid, XmppManager.DEFAULT_MESSAGE_LIMIT).also {
                        historyWindowLoading.value = false
                        archiveSearchNavigationBusy.value = false
                        historyWindowFailed.value = false
                    }
                } else {
                    // History mode: loads the window around the context message id, using
                    // DEFAULT_ARCHIVE_RESULT_CONTEXT_RADIUS as the radius.
                    historyWindowLoading.value = true
                    val window = try {
                        xmppManager.getVisibleMessageWindow(
                            contactJid,
                            context,
                            XmppManager.DEFAULT_ARCHIVE_RESULT_CONTEXT_RADIUS
                        )
                    } catch (_: IllegalStateException) {
                        // An IllegalStateException becomes null, which sets historyWindowFailed
                        // and shows an empty list. Other exceptions are not caught here.
                        null
                    }
                    historyWindowFailed.value = window == null
                    archiveSearchNavigationBusy.value = false
                    historyWindowLoading.value = false
                    window.orEmpty()
                }
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Queried only while browsing history; at the live tail it is null. loadNewerMessages compares
     * the pair's first element with the id of the last shown message to decide whether the window
     * already reaches the newest stored message.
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
     * Set when an archive search step starts. Cleared by both branches of the messages pipeline
     * once a list is produced, and by a new search.
     */
    internal val archiveSearchNavigationBusy = MutableStateFlow(false)
    /**
     * Holds the query trimmed and capped at 256 characters by searchArchiveText.
     */
    internal var archiveSearchQuery: String = ""

    /** Archive matches for the in-room search. */
    internal var archiveSearchRows: List<ConversationSearchHit> = emptyList()
    val archiveSearchLimited = MutableStateFlow(false)
    val archiveSearchUnreadable = MutableStateFlow(false)
    val archiveSearchBusy = MutableStateFlow(false)
    val archiveSearchFailed = MutableStateFlow(false)
    val archiveSearchRoomUnavailable = MutableStateFlow(false)
    val archiveSearchMatch = MutableStateFlow<ChatMessage?>(null)
    val archiveSearchCount = MutableStateFlow(0)
    /**
     * 0 is the newest match. moveArchiveSearch refuses to go newer from 0, and refuses to go older
     * from archiveSearchCount - 1.
     */
    val archiveSearchPosition = MutableStateFlow(0)

    init {
        // Reload the message window whenever the signed-in account or its
        // encryption material changes.
        viewModelScope.launch {
            // combine emits only after both flows have emitted. Each emission with a signed-in JID
            // bumps historyRetry so the window is read again, including a new encryption material
            // version for the same account. Emissions without a JID change nothing.
            combine(xmppManager.authenticatedUserJid, xmppManager.encryptionMaterialVersion) { jid, _ -> jid != null }
                .collect { ready ->
                    if (ready) {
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
            // True for a sender missing from the roster once at least one incoming message exists,
            // until the user adds or blocks them. Example: a stranger's first message makes it
            // true. addCurrentSenderToContacts then sets unknownSenderActionTaken, which turns it
            // false before the roster updates.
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
            // Resubscribed on each connection change, so typing is seen on a later or resumed connection.
            xmppManager.connectionState
                .flatMapLatest { xmppManager.getChatStateFlow(contactJid) }
                .transformLatest { peerTyping(it) }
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

    /**
     * While set, sendMessage sends a correction of this message's stanza instead of a new message.
     * Both cancelEditing and sendMessage clear it.
     */
    var editingMessage by mutableStateOf<ChatMessage?>(null)

    // Extracted media per message content, so re-emissions don't parse it again.
    private val mediaCache = LruCache<String, List<MessageMediaExtractor.MediaItem>>(512)

    /**
     * mapLatest abandons a pass when a newer list arrives, and flowOn moves the work to
     * Dispatchers.Default. conflate lets a slow collector skip intermediate results.
     */
    val uiMessages: StateFlow<List<MessageUiModel>> = messages.mapLatest { list ->
        val filtered = list.withoutDuplicateJoinLeaveNotifications()
        val datePolicy = ChatDateHeaders()
        // Index of the first incoming UNREAD message, or null. The unread marker appears there
        // only when at least ten messages follow it. Example: with 30 messages the index must be
        // below 20.
        val unreadIds = filtered.indices.find { i -> !filtered[i].isSentByMe && filtered[i].status == MessageStatus.UNREAD }
        filtered.mapIndexed { i, msg ->
            coroutineContext.ensureActive()
            // The key changes whenever the body, the raw XML or the media URL list changes. An
            // edited message is therefore parsed again, while unchanged messages reuse their
            // cached media list.
            val contentKey = "${msg.ownerJid}:${msg.id}:${msg.stanzaId}:${msg.body.hashCode()}:${msg.rawXml?.hashCode() ?: 0}:${msg.mediaUrlsSerialized.hashCode()}"
            // Lookup and store each run under the cache's lock, but extraction runs outside it.
            // Two passes may therefore extract the same key, and the later put replaces the
            // earlier one.
            val media = synchronized(mediaCache) {
                mediaCache.get(contentKey)
            } ?: run {
                val extracted = MessageMediaExtractor.extractMedia(msg.body, msg.rawXml, msg.mediaUrlsSerialized, 15)
                synchronized(mediaCache) {
                    mediaCache.put(contentKey, extracted)
                }
                extracted
            }

            // Media is limited to image, audio, video, YouTube and file items, one per URL. A row
            // counts as a subject change by its type, or when it has no sender nickname and its
            // body contains one of a fixed set of subject-change phrases. startsDay decides the
            // day header, and the sticker flag comes from the raw XML.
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

    /**
     * Compose state behind messageText. setMessageText writes it together with a composerRevision
     * bump, which the cleanup in sendMessage depends on.
     */
    var messageTextValue by mutableStateOf("")
    /**
     * Tracks in-flight sends. begin may refuse a submission by returning null, accepted decides
     * which composer parts to clear, and finish ends the submission.
     */
    private val composerSubmissions = ComposerSubmissionGate()

    // Feedback from the last room admin/moderation action; null when none.
    var roomActionStatus by mutableStateOf<String?>(null)

    // Reply draft for the composer.
    val replyDraft: ChatReplyDraft = ChatReplyDraft()

    // Fetched room config form; null when none is loaded.
    var roomConfigForm by mutableStateOf<DataForm?>(null)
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
        // A room counts as joined when its bare JID is in the joined-room set. The value is false
        // until that set first emits.
        xmppManager.getJoinedRoomsJids().map { joined ->
            contactJid.substringBefore("/") in joined
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
    }

    /**
     * Receives function references rather than values, so the account, the targets and the
     * forwarding call are looked up when the controller invokes them.
     */
    private val forwarding = ForwardingController(
        viewModelScope,
        xmppManager::currentAccountJid,
        xmppManager::forwardingTargets,
        xmppManager::forwardMessage
    )
    val forwardState: StateFlow<ForwardState> = forwarding.state

    /**
     * Guards sendViewOnceImage against a second send while one is running.
     */
    var viewOnceSending by mutableStateOf(false)
    /**
     * Guards leaveRoom against duplicate requests. It is reset in the finally block of that
     * request.
     */
    var leavingRoom by mutableStateOf(false)

    /**
     * The message a history move anchored on. It is cleared when returning to the live tail or
     * when jumping to a message context.
     */
    internal var historyAnchorSnapshot: ChatMessage? = null
    /**
     * Token from the last activateChat call. deactivateChat cancels local work only when given
     * this same token.
     */
    internal var activeConversationToken: Long? = null
    private var activeHistoryJob: Job? = null

    private var linkedRoomJoinJob: Job? = null

    /**
     * The pending typing-state job. Each text change replaces it, and finishComposing cancels it.
     */
    private var chatStateJob: Job? = null

    fun beginForwarding(message: ChatMessage) = forwarding.begin(listOf(message))

    fun beginForwardingMessages(messages: List<ChatMessage>) = forwarding.begin(messages)

    fun closeForwarding() {
        forwarding.close()
    }

    /**
     * Also clears the text and reports the active chat state through finishComposing.
     */
    fun cancelEditing() {
        editingMessage = null
        setMessageText("")
        finishComposing()
    }

    fun clearUploadError() = xmppManager.clearUploadError()

    // ── Contacts ─────────────────────────────────────────────────────────────

    fun addCurrentSenderToContacts() {
        // Setting the flag first hides the unknown-sender card at once, before the roster change
        // arrives. The request uses the bare JID.
        unknownSenderActionTaken.value = true
        xmppManager.addContact(contactJid.substringBefore('/'), null)
    }

    fun blockCurrentSender() {
        unknownSenderActionTaken.value = true
        xmppManager.blockUser(contactJid.substringBefore('/'))
    }

    fun blockUser(jid: String) {
        viewModelScope.launch {
            xmppManager.blockUser(jid)
        }
    }

    fun blockContact(jid: String) {
        xmppManager.blockUser(jid)
    }

    /** Whether the peer of this chat is on the account's block list. */
    suspend fun isPeerBlocked(): Boolean =
        xmppManager.getBlockedJids().any { it.equals(contactJid.substringBefore('/'), ignoreCase = true) }

    /** Whether this conversation's notifications are muted. */
    fun isNotificationsMuted(): Boolean = xmppManager.getConversationControl(contactJid, isGroupChat).muteNotifications

    /**
     * Reads the current control again so the message-mute setting is written back unchanged.
     */
    fun setNotificationsMuted(muted: Boolean) {
        val control = xmppManager.getConversationControl(contactJid, isGroupChat)
        xmppManager.updateConversationControl(contactJid, isGroupChat, muted, control.muteMessages)
    }

    // ── Group chat actions ───────────────────────────────────────────────────

    fun cancelLinkedRoomJoin() {
        // Also dismisses a pending room captcha. Unless a new join has started, the cancelled
        // job's finally block clears the same state again.
        linkedRoomJoinJob?.cancel()
        linkedRoomJoinJob = null
        _joiningLinkedRoom.value = null
        _linkedRoomJoinError.value = null
        xmppManager.dismissRoomCaptchaChallenge()
    }

    fun changeNickname(newNickname: String) {
        // Non-room chats and blank nicknames are ignored. A false result and any exception both
        // become err_nickname.
        if (!isGroupChat || newNickname.isBlank()) return
        viewModelScope.launch {
            try {
                val ok = xmppManager.changeNickname(contactJid, newNickname)
                roomActionStatus = if (ok) "ok_nickname" else "err_nickname"
            } catch (_: Exception) {
                roomActionStatus = "err_nickname"
            }
        }
    }

    fun banParticipant(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.banParticipant(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_ban" else "err_ban"
        }
    }

    fun destroyRoom(reason: String? = null) {
        if (!isGroupChat) return
        viewModelScope.launch {
            roomActionStatus = if (xmppManager.destroyRoom(contactJid, reason)) "ok_destroy" else "err_destroy"
        }
    }

    /** Maps a room configuration failure to a status key, telling permission errors apart. */
    internal fun Throwable.toRoomConfigErrorStatus(): String {
        // Joins the exception message and its cause's message, then lowercases them. Example:
        // "Forbidden: owner required" contains a permission marker and gives err_forbidden. A text
        // with none of the markers gives err_config.
        val text = listOfNotNull(message, cause?.message)
            .joinToString(" ")
            .lowercase(Locale.ROOT)
        if (
            !text.contains("owner required") &&
            !text.contains("forbidden") &&
            !text.contains("not-allowed") &&
            !text.contains("not allowed") &&
            !text.contains("permission")
        ) {
            return "err_config"
        }
        return "err_forbidden"
    }

    // ── Active conversation ──────────────────────────────────────────────────

    fun activateChat(): Long {
        // setActiveConversation returns a token for this activation. The previous activation's
        // sync job is cancelled before a new one starts.
        val token = xmppManager.setActiveConversation(contactJid, isGroupChat)
        activeConversationToken = token
        activeHistoryJob?.cancel()
        val historyJob = viewModelScope.launch {
            // Waits for an authenticated connection, which may come later or after a reconnect. It
            // then requests one full archive sync and cancels itself, so the sync runs at most
            // once per activation.
            xmppManager.connectionState.collect { state ->
                if (state != XmppManager.ConnectionState.Authenticated) return@collect
                // A newer activation, or a different active conversation in XmppManager, ends the
                // job without syncing.
                if (
                    activeConversationToken != token ||
                    xmppManager.activeConversationJid != contactJid ||
                    xmppManager.activeConversationIsGroup != isGroupChat
                ) {
                    cancel()
                    return@collect
                }
                xmppManager.requestFullMamSync(contactJid, isGroupChat)
                cancel()
            }
        }
        activeHistoryJob = historyJob
        return token
    }

    fun deactivateChat(token: Long) {
        // The local job is cancelled only when the token matches the current activation. A late
        // call from an older activation therefore leaves the newer sync job running.
        xmppManager.clearActiveConversation(token)
        if (activeConversationToken == token) {
            activeConversationToken = null
            activeHistoryJob?.cancel()
        }
    }

    /** Starts loading history around [anchor] unless a load is running, failed, or already targets it. */
    private fun moveHistoryWindow(anchor: ChatMessage?): Boolean {
        // Refuses while a window is loading or has failed, when there is no anchor, or when the
        // anchor is already the context. Setting loading before contextId keeps repeated scroll
        // triggers out until the messages pipeline clears the flag.
        if (historyWindowLoading.value || historyWindowFailed.value || anchor == null) return false
        if (anchor.id == contextId.value) return false
        historyWindowLoading.value = true
        historyAnchorSnapshot = anchor
        contextId.value = anchor.id
        return true
    }

    /** Drops join/leave notices repeated by the same nickname in the same room within ten seconds. */
    private fun List<ChatMessage>.withoutDuplicateJoinLeaveNotifications(): List<ChatMessage> {
        // Notices of other types, and notices without a nickname, always pass. The key keeps joins
        // and leaves, and different rooms, apart. lastByKey is updated even for dropped notices,
        // so each notice is compared with the one just before it. Example: joins at 0 s, 8 s and
        // 16 s keep only the first, and a join at 30 s is kept again.
        val lastByKey = LinkedHashMap<String, ChatMessage>()
        return filter { message ->
            if (message.type != MessageType.JOIN && message.type != MessageType.LEAVE) return@filter true
            val nickname = message.senderNickname?.trim().orEmpty()
            if (nickname.isBlank()) return@filter true
            val key = "${message.contactJid}|${message.type}|${nickname.lowercase(Locale.ROOT)}"
            val previous = lastByKey.put(key, message)
            // abs makes the check independent of list order. A gap of exactly 10000 ms is kept.
            previous == null || abs(message.timestamp - previous.timestamp) >= 10000L
        }
    }

    /** Cancels pending composing updates and reports the active chat state. */
    private fun finishComposing() {
        // Cancels first, so the pending typing job cannot run after the active state is sent.
        chatStateJob?.cancel()
        chatStateJob = null
        xmppManager.sendChatState(contactJid, ChatState.active, isGroupChat)
    }

    /** Current text field value. */
    val messageText: String
        get() {
            // This is read through messageTextValue rather than a field kept here.
            return messageTextValue
        }

    val replyingTo: ChatMessage?
        get() {
            return replyDraft.message
        }

    /**
     * Fetch the current room configuration form and report failures through [roomActionStatus].
     */
    fun fetchRoomConfig() {
        if (!isGroupChat) {
            Log.w("ChatViewModel", "fetchRoomConfig called for non-group chat: $contactJid")
            return
        }
        viewModelScope.launch {
            try {
                // Clears any earlier status before the request, so a previous result is not shown
                // for this one.
                roomActionStatus = null
                val form = xmppManager.getRoomConfigurationForm(contactJid)
                // A null form sets err_config_unavailable, and roomConfigForm is set to null as
                // well.
                if (form == null) {
                    roomActionStatus = "err_config_unavailable"
                } else {
                    roomActionStatus = null
                }
                roomConfigForm = form
            } catch (e: Exception) {
                Log.e("ChatViewModel", "Failed to fetch room config", e)
                val status = e.toRoomConfigErrorStatus()
                // Permission failures become err_config_forbidden; other failures keep err_config.
                roomActionStatus = if (status == "err_forbidden") "err_config_forbidden" else status
            }
        }
    }

    /**
     * Forward to the recipients selected in the picker, then run [accepted].
     */
    fun forwardToSelected(accepted: () -> Unit) {
        forwarding.send(accepted)
    }

    /**
     * Grant admin to a room occupant by their bare JID.
     */
    fun grantAdmin(bareJid: String) {
        // As with the other role and moderation actions here, non-room chats and blank JIDs are
        // ignored. The boolean result becomes an ok_ or err_ key in roomActionStatus.
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.grantAdmin(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_grant_admin" else "err_grant_admin"
        }
    }

    /** Add an occupant to the room member list by bare JID. */
    fun grantMembership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.grantMembership(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_grant_member" else "err_grant_member"
        }
    }

    /** Grant room ownership to an occupant by bare JID. */
    fun grantOwnership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.grantOwnership(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_grant_owner" else "err_grant_owner"
        }
    }

    /**
     * Cancelled by openKlipy, loadRecentKlipy and searchKlipy, so a page for an older query cannot
     * land after the list was reset.
     */
    private var klipyMoreJob: Job? = null

    /**
     * Called once the UI has shown a history window. It clears the loading flag, which the
     * pipeline may also clear.
     */
    fun historyWindowRendered() {
        historyWindowLoading.value = false
    }

    fun inviteToRoom(userJid: String, reason: String?) {
        if (!isGroupChat || userJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.inviteToRoom(contactJid, userJid, reason)
            roomActionStatus = if (ok) "ok_invite" else "err_invite"
        }
    }

    fun joinLinkedRoom(roomOrJid: String, nickname: String, password: String?, onJoined: (String) -> Unit) {
        // Ignored while another join is active or the nickname is blank. roomOrJid is passed
        // through resolveRoomJid before the join starts, and the resolved JID is published as the
        // room being joined.
        if (linkedRoomJoinJob?.isActive == true || nickname.isBlank()) return
        val roomJid = xmppManager.resolveRoomJid(roomOrJid)
        _joiningLinkedRoom.value = roomJid
        _linkedRoomJoinError.value = null
        linkedRoomJoinJob = viewModelScope.launch {
            try {
                // The nickname is trimmed and a blank password is sent as none. onJoined runs only
                // with a non-blank joined JID; an empty one fails the check and is reported like
                // any other join error.
                val joinedJid = xmppManager.joinRoom(roomJid, nickname.trim(), password?.takeIf { it.isNotBlank() })
                check(joinedJid.isNotBlank()) { "Empty joined room JID" }
                onJoined(joinedJid)
            } catch (t: Throwable) {
                // Cancellation is rethrown, so cancelLinkedRoomJoin does not produce an error
                // message.
                if (t is CancellationException) throw t
                _linkedRoomJoinError.value = xmppManager.roomJoinErrorMessage(t)
            } finally {
                // This is cleared on success, failure and cancellation alike, so the next join is
                // never blocked, unless a newer join has already taken over.
                val current = currentCoroutineContext()[Job]
                if (linkedRoomJoinJob === current || linkedRoomJoinJob?.isActive != true) {
                    _joiningLinkedRoom.value = null
                    linkedRoomJoinJob = null
                }
            }
        }
    }

    fun kickParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.kickParticipant(contactJid, nickname)
            roomActionStatus = if (ok) "ok_kick" else "err_kick"
        }
    }

    fun leaveRoom(onResult: (Boolean) -> Unit) {
        // A direct chat reports false at once. While a leave is running, further calls return
        // without calling onResult.
        if (!isGroupChat) return onResult(false)
        if (leavingRoom) return
        leavingRoom = true
        viewModelScope.launch {
            try {
                // Any failure other than cancellation reports false. leavingRoom is reset in the
                // finally block either way.
                onResult(xmppManager.leaveRoom(contactJid))
            } catch (t: Throwable) {
                if (t is kotlinx.coroutines.CancellationException) throw t
                onResult(false)
            } finally {
                leavingRoom = false
            }
        }
    }

    fun loadMoreForwardTargets() = forwarding.more()

    fun loadMoreHistory() {
        // The oldest shown message's stanza id is the anchor for archive paging. Nothing is
        // fetched when the list is empty or that message has no stanza id.
        uiMessages.value.firstOrNull()?.message?.stanzaId?.let {
            xmppManager.fetchMamHistory(contactJid, isGroupChat, it)
        }
    }

    fun loadMoreKlipy(languageTag: String) {
        val state = _klipyState.value
        val next = state.next
        // Needs a next-page cursor and no load in progress. The current state is captured so the
        // result can be matched against it later.
        if (next == null || state.loading || state.loadingMore) return
        _klipyState.value = state.copy(loadingMore = true, error = false)
        klipyMoreJob = viewModelScope.launch {
            runCatching {
                klipyRepository.load(state.query, state.kind, Locale.forLanguageTag(languageTag), next)
            }.onSuccess { page ->
                with(_klipyState.value) {
                    // A page for a kind or query that has since changed is discarded, leaving the
                    // newer state untouched. Kept pages are appended and deduplicated by id, so an
                    // item repeated across pages appears once.
                    if (kind != state.kind || query != state.query) return@onSuccess
                    _klipyState.value =
                        copy(items = (items + page.items).distinctBy { it.id }, next = page.next, loadingMore = false)
                }
            }.onFailure {
                // Cancellation is rethrown. Other failures set error only while the same kind and
                // query are still shown.
                if (it is CancellationException) throw it
                with(_klipyState.value) {
                    if (kind != state.kind || query != state.query) return@onFailure
                    _klipyState.value = copy(loadingMore = false, error = true)
                }
            }
        }
    }

    fun loadNewerMessages(): Boolean {
        // Only works while browsing history with no load running and no failed load.
        if (contextId.value == null || historyWindowLoading.value || historyWindowFailed.value) return false
        val anchor = messages.value.lastOrNull() ?: return false
        // Here the newest stored message is already the last one shown, so moving the window would
        // show nothing new. Example: a last shown id of 812 with a latest key of (812, …) returns
        // to the live tail instead.
        if (latestStoredMessageKey.value?.first == anchor.id) {
            // The newest stored message is already shown: leave history browsing.
            historyWindowLoading.value = true
            historyAnchorSnapshot = null
            contextId.value = null
            return true
        }
        // Otherwise the window moves to center on the last shown message.
        return moveHistoryWindow(anchor)
    }

    private var klipySearchJob: Job? = null

    // Appends an "@nickname: " mention to the message text unless it is already there.
    fun onNicknameMention(nickname: String) {
        // Example: the text "hi" with nickname bob becomes "hi @bob: ". Blank text becomes just
        // "@bob: ", and a second mention of bob is ignored.
        val mention = "@$nickname: "
        if (messageText.contains(mention)) return
        setMessageText(if (messageText.isBlank()) mention else "$messageText $mention")
    }
    
    fun onTextChanged(text: String) {
        setMessageText(text)
        // Each change cancels the previous typing job, so only the update for the latest text
        // runs.
        chatStateJob?.cancel()
        chatStateJob = viewModelScope.launch {
            sendTypingState(text)
        }
    }
    
    // Shows the recent items when the account has any, otherwise starts a GIF search.
    fun openKlipy(languageTag: String) {
        // Both KLIPY jobs are cancelled, and the list is reset to an empty, loading recent view
        // before the account's stored recents are read.
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        _klipyState.value = _klipyState.value.copy(
            recent = true,
            query = "",
            items = emptyList(),
            next = null,
            loading = true,
            loadingMore = false,
            error = false,
        )
        klipySearchJob = viewModelScope.launch {
            val accountJid = xmppManager.currentAccountJid().orEmpty()
            val recent = xmppManager.settingsRepository.recentKlipyItems(accountJid)
            // searchKlipy and loadRecentKlipy cancel klipySearchJob, which is this coroutine, but
            // only as its last step; the job they launch in viewModelScope is unaffected. An
            // account without recents gets an empty-query GIF search.
            if (recent.isEmpty()) searchKlipy("", KlipyKind.GIF, languageTag)
            else loadRecentKlipy()
        }
    }
    
    // Shows the signed-in account's recent KLIPY items in their stored order. Results
    // are dropped if the account changed while they were loading.
    fun loadRecentKlipy() {
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        _klipyState.value = _klipyState.value.copy(
            recent = true,
            query = "",
            items = emptyList(),
            next = null,
            loading = true,
            loadingMore = false,
            error = false,
        )
        klipySearchJob = viewModelScope.launch {
            try {
                val startedAccount = xmppManager.currentAccountJid().orEmpty()
                val recent = xmppManager.settingsRepository.recentKlipyItems(startedAccount)
                val refreshed = klipyRepository.loadRecent(recent)
                // If the signed-in account changed while loading, the results are dropped.
                if (xmppManager.currentAccountJid().orEmpty() != startedAccount) return@launch
                // Items sent in this session fill in ids the repository did not return, and for an
                // id in both, the refreshed item wins. The stored order is kept, and ids found in
                // neither are skipped. Example: stored [a, b, c], refreshed [a, c] and memory [b]
                // give [a, b, c].
                val routeCriteria = (recentKlipyMemory + refreshed).associateBy { it.id }
                _klipyState.value = _klipyState.value.copy(
                    loading = false,
                    items = recent.mapNotNull { routeCriteria[it.id] },
                )
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                // Only the exception class name is logged.
                Log.w("ChatViewModel", "Recent KLIPY request failed: ${failure.javaClass.simpleName}")
                _klipyState.value = _klipyState.value.copy(loading = false, error = true)
            }
        }
    }
    
    fun markCurrentConversationRead() {
        xmppManager.markConversationMessagesAsRead(contactJid, isGroupChat)
    }
    
    // Asks the server to remove a message from the room by its stanza id.
    fun moderateDeleteMessage(message: ChatMessage) {
        // Messages without a stanza id cannot be addressed and are ignored.
        val stanzaId = message.stanzaId ?: return
        viewModelScope.launch {
            xmppManager.moderateMessage(contactJid, stanzaId)
        }
    }
    // At most one archive search step runs at a time.
    private var archiveSearchNavigationJob: Job? = null
    /**
     * Incremented by every searchArchiveText call. Async search work compares its captured value
     * with this one and stops writing once they differ.
     */
    internal var archiveSearchGeneration: Long = 0L
    /**
     * The account the current search runs for. Null when the query is blank or no account is
     * signed in.
     */
    internal var archiveSearchOwner: String? = null
    
    
    // Mutes a room participant and reports the outcome as a status key.
    fun muteParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            roomActionStatus = if (xmppManager.muteParticipant(contactJid, nickname)) "ok_mute" else "err_mute"
        }
    }
    
    // Moves the history window back from the oldest loaded message.
    fun loadOlderMessages(): Boolean {
        // An empty list gives no anchor, so nothing moves and false is returned.
        val anchor = messages.value.firstOrNull()
        return moveHistoryWindow(anchor)
    }
    
    fun moveArchiveSearch(newer: Boolean) {
        // Only one navigation step runs at a time, and only while a match is shown.
        if (archiveSearchNavigationJob?.isActive == true) return
        if (archiveSearchMatch.value == null) return
        val position = archiveSearchPosition.value
        // Example: with three matches at position 2, moving older is refused, while moving newer
        // starts a step from position 2.
        if ((newer && position == 0) || (!newer && position + 1 >= archiveSearchCount.value)) return
        val session = archiveSearchGeneration
        // The generation and owner are captured so the step can tell whether a new search has
        // replaced this one.
        val owner = archiveSearchOwner ?: return
        archiveSearchNavigationBusy.value = true
        archiveSearchNavigationJob = viewModelScope.launch {
            // The suspending overload receives the captured position, direction, owner and
            // generation.
            moveArchiveSearch(position, newer, owner, session)
        }
    }

    override fun onCleared() {
        // Typing is cancelled before the gone state is sent. The current activation, if any, is
        // then released.
        chatStateJob?.cancel()
        xmppManager.sendChatState(contactJid, ChatState.gone, isGroupChat)
        activeConversationToken?.let(::deactivateChat)
        super.onCleared()
    }

    fun refreshRoomDirectory() {
        if (isGroupChat) {
            xmppManager.refreshRoomDirectory(contactJid)
        }
    }

    /** Encodes the picked image as JPEG and sets it as [room]'s photo; true when either step failed. */
    suspend fun uploadRoomPhoto(room: String, uri: Uri, context: Context): Boolean {
        // Decoding runs on Dispatchers.IO. A null result from readAvatarBytes returns true before
        // any upload.
        val jpeg = withContext(Dispatchers.IO) { AvatarImageProcessor.readAvatarBytes(context, uri) } ?: return true
        // An exception from the update counts as failure, just like a false result.
        return !runCatching { xmppManager.updateRoomPhoto(room, jpeg) }.getOrDefault(false)
    }

    fun refreshRoomIgnore() {
        parentRoomJid?.let { xmppManager.roomIgnore.refresh(it) }
    }

    fun resolveRoomIgnore(member: String, expectedId: String) {
        val parentJid = parentRoomJid ?: return
        viewModelScope.launch {
            // Failures other than cancellation are ignored here.
            try { xmppManager.roomIgnore.resolve(parentJid, member, expectedId) } catch (e: CancellationException) { throw e } catch (_: Exception) {}
        }
    }

    /**
     * Retracts one of the user's own messages, keyed on [ChatMessage.stanzaId];
     * does nothing for messages that have no stanza id.
     */
    fun retractOwnMessage(message: ChatMessage) {
        val serverId = message.stanzaId ?: return
        viewModelScope.launch {
            xmppManager.retractMessage(contactJid, isGroupChat, serverId)
        }
    }

    /** Removes [message] from this device only; the peer and the server archive keep it. */
    fun deleteLocalMessage(message: ChatMessage) {
        viewModelScope.launch {
            // The row is addressed by both its id and its owner JID.
            xmppManager.chatMessageDao.deleteOwnedMessageRow(message.id, message.ownerJid)
        }
    }

    /** Clears the failure flag, shows the spinner again and bumps the retry key. */
    fun retryHistoryWindow() {
        historyWindowFailed.value = false
        historyWindowLoading.value = true
        // Bumping the counter re-runs the messages pipeline for the same contextId. The pipeline
        // clears the loading flag when it is done.
        historyRetry.value = historyRetry.value + 1
    }

    /**
     * Retries an outgoing message by id, only if it belongs to the open chat
     * ([contactJid]) and was sent by the user.
     */
    fun retryOutgoingMessage(message: ChatMessage) {
        // A message from another chat, or one received from the peer, is ignored.
        if (message.contactJid == contactJid && message.isSentByMe) {
            viewModelScope.launch {
                xmppManager.retryOutgoingMessage(message.id)
            }
        }
    }

    /**
     * Revokes a participant's admin role.
     */
    fun revokeAdmin(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.revokeAdmin(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_revoke_admin" else "err_revoke_admin"
        }
    }

    /**
     * Revokes a participant's membership.
     */
    fun revokeMembership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.revokeMembership(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_revoke_member" else "err_revoke_member"
        }
    }

    /**
     * Revokes a participant's ownership.
     */
    fun revokeOwnership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.revokeOwnership(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_revoke_owner" else "err_revoke_owner"
        }
    }

    private var archiveSearchJob: Job? = null

    fun searchArchiveText(query: String) {
        // Bumping the generation makes earlier search jobs stop before they write their results.
        archiveSearchGeneration++
        val generation = archiveSearchGeneration
        archiveSearchJob?.cancel()
        archiveSearchNavigationJob?.cancel()
        archiveSearchNavigationBusy.value = false
        // Example: "  hello  " is stored as "hello", and a 300-character query keeps its first 256
        // characters.
        archiveSearchQuery = query.trim().take(256)
        archiveSearchRows = emptyList()
        // The owner is null for a blank query. A signed-out user also gets null, which fails the
        // search below.
        archiveSearchOwner = xmppManager.authenticatedUserJid.value.takeIf { archiveSearchQuery.isNotBlank() }
        archiveSearchLimited.value = false
        archiveSearchUnreadable.value = false
        historyWindowLoading.value = false
        archiveSearchMatch.value = null
        archiveSearchCount.value = 0
        archiveSearchPosition.value = 0
        archiveSearchBusy.value = query.isNotBlank()
        archiveSearchFailed.value = false
        archiveSearchRoomUnavailable.value = false
        // A blank query stops here, with every search field reset and idle.
        if (query.isBlank()) return
        val owner = archiveSearchOwner
        if (owner == null) {
            archiveSearchBusy.value = false
            archiveSearchFailed.value = true
            return
        }
        val normalizedQuery = archiveSearchQuery
        archiveSearchJob = viewModelScope.launch {
            try {
                // The 250 ms pause lets a newer keystroke cancel this job before any lookup runs.
                delay(250)
                // Local matches are published first. prepareArchiveSearch then runs, and matches
                // are published again if this search is still current.
                publishMatches(owner, normalizedQuery, generation)
                val joined = xmppManager.prepareArchiveSearch(contactJid, isGroupChat) > 0
                currentCoroutineContext().ensureActive()
                if (archiveSearchGeneration != generation) return@launch
                archiveSearchRoomUnavailable.value = joined
                publishMatches(owner, normalizedQuery, generation)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (error: Exception) {
                android.util.Log.w("ArchiveSearch", "Conversation preparation failed: ${error.javaClass.simpleName}")
                // Failure is flagged only for the current search, and the finally block clears
                // busy under the same condition.
                if (archiveSearchGeneration == generation) archiveSearchFailed.value = true
            } finally {
                if (archiveSearchGeneration == generation) archiveSearchBusy.value = false
            }
        }
    }


    private suspend fun publishMatches(owner: String, query: String, generation: Long) {
        // The match selected before the lookup. If the user moves to another match meanwhile, this
        // result is discarded so the selection is not overwritten.
        val selected = archiveSearchMatch.value
        var result = xmppManager.findVerifiedConversationMatches(owner, query, contactJid, isGroupChat)
        currentCoroutineContext().ensureActive()
        if (archiveSearchGeneration != generation || archiveSearchMatch.value?.id != selected?.id) return
        val rows = result.matches.toMutableList()
        // Starts at the selected match's row, or at row 0 when there is no selection or its row is
        // gone.
        var index = rows.indexOfFirst { it.id == selected?.id }.coerceAtLeast(0)
        var first: ChatMessage? = null
        // Rows that cannot be resolved to a message are removed, and the row now at the same index
        // is tried. The index is clamped when the last row goes. Example: rows [a, b, c] with b
        // selected and unresolvable leave [a, c] and show c.
        while (rows.isNotEmpty()) {
            index = index.coerceAtMost(rows.lastIndex)
            first = xmppManager.resolveConversationSearchHit(result.owner, rows[index], contactJid, isGroupChat)
            currentCoroutineContext().ensureActive()
            if (first != null) break
            rows.removeAt(index)
        }
        currentCoroutineContext().ensureActive()
        if (archiveSearchGeneration != generation) return
        // Publishes the rows, count, position and match, then points contextId at the match so the
        // messages pipeline loads its window. An empty result clears the match without moving the
        // window.
        archiveSearchRows = rows.toList(); archiveSearchOwner = result.owner; archiveSearchLimited.value = result.truncated
        archiveSearchUnreadable.value = result.unreadable > 0; archiveSearchCount.value = archiveSearchRows.size
        archiveSearchPosition.value = index; archiveSearchMatch.value = first; if (first != null) contextId.value = first.id
    }

    fun searchForwardTargets(query: String) {
        forwarding.search(query)
    }

    fun searchKlipy(query: String, kind: KlipyKind, languageTag: String) {
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        // The list, cursor and flags are reset for the new kind and query before runKlipySearch
        // starts.
        _klipyState.value = _klipyState.value.copy(kind = kind, recent = false, query = query, items = emptyList(), next = null, loading = true, loadingMore = false, error = false)
        klipySearchJob = viewModelScope.launch {
            runKlipySearch(query, kind, languageTag)
        }
    }

    fun sendFile(file: File) = sendFiles(listOf(file))

    fun sendFiles(files: List<File>) {
        if (files.isEmpty()) return
        // Nothing is sent without a signed-in account. The account, reply draft, target and chat
        // kind are captured before the upload starts.
        val accountAtSend = xmppManager.currentAccountJid() ?: return
        val replySnapshot = replyDraft.snapshot()
        val target = contactJid
        val group = isGroupChat
        finishComposing()
        viewModelScope.launch {
            // Only the first 10 files are uploaded
            val sent = xmppManager.uploadAndSendFiles(target, files.take(10), group, replySnapshot.message, accountAtSend)
            // The reply draft is marked accepted only if the upload reports success.
            if (sent) {
                replyDraft.accepted(replySnapshot)
            }
        }
    }

    fun sendKlipy(media: KlipyMedia, languageTag: String, onResult: (Boolean) -> Unit) {
        // Only one KLIPY send runs at a time.
        if (_klipyState.value.sending) return
        val currentQuery = _klipyState.value.query
        // The query, reply draft and account are captured before any suspension.
        val replySnapshot = replyDraft.snapshot()
        finishComposing()
        val accountAtSend = xmppManager.currentAccountJid().orEmpty()

        _klipyState.value = _klipyState.value.copy(sending = true)
        viewModelScope.launch {
            val result = runCatching {
                // In a room, sending requires the resolved room JID to be joined. Otherwise check
                // throws and the failure path reports false.
                val roomJoined = !isGroupChat || xmppManager.joinedRoomsJids.value.contains(xmppManager.resolveRoomJid(contactJid))
                check(roomJoined) { "Room is not joined" }
                val target = contactJid
                // Stickers and GIFs go through different XmppManager calls.
                if (media.kind == KlipyKind.STICKER) {
                    xmppManager.sendRemoteSticker(target, media.shareUrl, "KLIPY", isGroupChat, replySnapshot.message)
                } else {
                    xmppManager.sendRemoteKlipyGif(target, media.shareUrl, isGroupChat, replySnapshot.message)
                }
            }
            // sending is cleared before the result is examined, so the picker unlocks after both
            // success and failure.
            _klipyState.value = _klipyState.value.copy(sending = false)
            result.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                Log.e("ChatViewModel", "Failed to share KLIPY media", error)
            }
            // A failure ends here with onResult(false), leaving the reply draft and the recents
            // unchanged.
            if (!result.isSuccess) {
                onResult(false)
                return@launch
            }
            replyDraft.accepted(replySnapshot)
            // Most recent first, unique by id, at most 12 entries
            recentKlipyMemory = (listOf(media) + recentKlipyMemory).distinctBy { it.id }.take(12)
            // While the recent list is shown, the sent item moves to its front.
            if (_klipyState.value.recent) {
                _klipyState.value = _klipyState.value.copy(items = (listOf(media) + _klipyState.value.items).distinctBy { it.id })
            }
            try {
                // Saving the recent id is best effort: a failure is logged, and the send still
                // reports success.
                xmppManager.settingsRepository.addRecentKlipyItem(accountAtSend, media.id, media.kind)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("ChatViewModel", "Could not save recent KLIPY ID: ${e.javaClass.simpleName}")
            }
            onResult(true)
            // The share is registered in a separate coroutine after onResult, so the caller does
            // not wait on it.
            viewModelScope.launch { sendKlipyRegisterShare(media, currentQuery, languageTag) }
        }
    }

    /**
     * Bumped by every setMessageText call. sendMessage captures it so a composer change made
     * during the send can be told apart from the sent text.
     */
    private var composerRevision = 0L

    fun sendMessage(content: String) {
        // Direct chats whose peer is a platform notice reject sending, and blank input is ignored.
        if (!isGroupChat && PlatformConversation.isPlatformNotice(contactJid)) return
        if (content.isBlank()) return

        finishComposing()
        // An active edit sends a correction of the original stanza instead of a new message.
        editingMessage?.let { target ->
            val newText = content.trim()
            val stanzaId = target.stanzaId
            // The correction is sent only with non-empty text and a known stanza id. Either way,
            // editing ends and the composer is cleared.
            if (newText.isNotEmpty() && stanzaId != null) {
                viewModelScope.launch {
                    xmppManager.correctMessage(
                        peerJid = contactJid,
                        isGroupChat = isGroupChat,
                        originalStanzaId = stanzaId,
                        newText = newText
                    )
                }
            }
            editingMessage = null
            setMessageText("")
            return
        }
        // The reply target, composer revision and account are captured before the send, so the
        // gate can compare them with the state once the send completes.
        val replyTarget = replyingTo
        val draftRevision = composerRevision
        val account = xmppManager.currentAccountJid() ?: return
        // A null submission from the gate means nothing is sent.
        val submission = composerSubmissions.begin(
            account,
            content,
            draftRevision,
            replyTarget
        ) ?: return

        viewModelScope.launch {
            try {
                if (isGroupChat) {
                    xmppManager.sendGroupMessage(
                        groupJid = contactJid,
                        text = content,
                        replyTarget = replyTarget
                    )
                } else {
                    xmppManager.sendMessage(
                        toJid = contactJid,
                        text = content,
                        replyTarget = replyTarget
                    )
                }
                // The gate receives the submission together with the current account, text,
                // revision and reply target, and returns which of text and reply to clear.
                val cleanup = composerSubmissions.accepted(
                    submission,
                    xmppManager.currentAccountJid().orEmpty(),
                    messageText,
                    composerRevision,
                    replyingTo
                )
                if (cleanup.text) setMessageText("")
                if (cleanup.reply) setReplyingTo(null)
            } catch (e: CancellationException) {
                throw e
            } catch (error: Exception) {
                // Any failure other than cancellation shows the chat_send_not_saved error. finish
                // releases the submission whatever the outcome.
                xmppManager.showPrivacyError(R.string.chat_send_not_saved)
            } finally {
                composerSubmissions.finish(submission)
            }
        }
    }

    fun sendViewOnceImage(file: File, onResult: (Boolean) -> Unit) {
        // A second call while a send is running is ignored without calling onResult. A missing
        // account reports false.
        if (viewOnceSending) {
            return
        }
        val account = xmppManager.currentAccountJid()
        if (account == null) {
            onResult(false)
            return
        }
        viewOnceSending = true
        val replySnapshot = replyDraft.snapshot()
        finishComposing()
        viewModelScope.launch {
            try {
                xmppManager.sendViewOnceImage(
                    peerJid = contactJid,
                    sourceFile = file,
                    isGroupChat = isGroupChat,
                    replyTarget = replySnapshot.message,
                    accountJid = account
                )
                // The reply draft is marked accepted only after a successful send.
                replyDraft.accepted(replySnapshot)
                onResult(true)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Exception) {
                onResult(false)
            } finally {
                viewOnceSending = false
            }
        }
    }

    fun setMessageText(value: String) {
        // Each call bumps the revision, even when the value is unchanged.
        composerRevision += 1
        messageTextValue = value
    }

    fun setReplyingTo(value: ChatMessage?) {
        replyDraft.select(value)
    }

    fun setRoomIgnored(token: String, ignored: Boolean, memberJid: String?) {
        val room = parentRoomJid ?: return
        viewModelScope.launch {
            // A conflict stanza error gets its own message; any other failure shows the generic
            // one.
            xmppManager.roomIgnore.set(room, token, ignored, memberJid)
                .onFailure { error ->
                    xmppManager.showPrivacyError(
                        if (
                            error is XMPPException.XMPPErrorException &&
                            error.stanzaError.condition == StanzaError.Condition.conflict
                        ) {
                            R.string.room_ignore_conflict
                        } else {
                            R.string.room_ignore_failed
                        }
                    )
                }
        }
    }

    fun showLatestMessages() {
        // Clears the loading flag and the anchor. A failed window is retried first, so the failed
        // flag is reset before returning to the tail.
        historyWindowLoading.value = false
        historyAnchorSnapshot = null
        if (historyWindowFailed.value) retryHistoryWindow()
        contextId.value = null
    }

    /**
     * Loads the conversation around [messageId] and switches to it.
     * Returns false if the context could not be fetched.
     */
    suspend fun showMessageContext(messageId: Long): Boolean {
        // The context is fetched first. If that fails, the view stays where it is and false is
        // returned.
        xmppManager.getMessageContext(contactJid, isGroupChat, messageId) ?: return false
        historyWindowLoading.value = false
        historyAnchorSnapshot = null
        contextId.value = messageId
        return true
    }

    fun startEditing(message: ChatMessage) {
        editingMessage = message
        // The composer receives the body as plain text through ChatMessageFormat. Because
        // editingMessage is now set, sendMessage will send a correction.
        setMessageText(ChatMessageFormat.plainText(message.body))
    }

    fun stopForwarding() {
        forwarding.stop()
    }

    fun submitRoomConfig(answers: Map<String, List<String>>) {
        if (!isGroupChat) return
        // Needs a form from fetchRoomConfig; without one, nothing is submitted.
        val form = roomConfigForm ?: return
        viewModelScope.launch {
            ChatViewModelSubmitRoomConfig(form, answers, this@ChatViewModel).submit()
        }
    }

    /**
     * Initial nickname suggestion for dialogs: local part of the authenticated JID,
     * or empty if not logged in / unknown.
     */
    fun suggestedRoomNickname(): String {
        // Example: an account nick@server suggests "nick". A signed-out user gets an empty
        // suggestion.
        return xmppManager.authenticatedUserJid.value
            ?.substringBefore('@')
            ?.takeIf { it.isNotBlank() }
            .orEmpty()
    }

    fun toggleChatPin() {
        xmppManager.toggleChatPin(contactJid)
    }

    fun toggleForwardTarget(target: ForwardTarget) {
        forwarding.toggle(target)
    }

    fun transferPrimaryOwnership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.transferRoomPrimaryOwnership(contactJid, bareJid)
            roomActionStatus = (
                if (ok) "ok_transfer_owner" else "err_transfer_owner"
            )
            if (ok) {
                // On success the directory is refreshed, so the new owner shows.
                xmppManager.refreshRoomDirectory(contactJid)
            }
        }
    }

    fun unbanParticipant(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.unbanParticipant(contactJid, bareJid)
            roomActionStatus = if (ok) "ok_unban" else "err_unban"
        }
    }

    fun unblockContact(jid: String) {
        xmppManager.unblockUser(jid)
    }

    fun unblockUser(jid: String) {
        viewModelScope.launch {
            xmppManager.unblockUser(jid)
        }
    }

    fun unmuteParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.unmuteParticipant(contactJid, nickname)
            roomActionStatus = if (ok) "ok_unmute" else "err_unmute"
        }
    }

    fun updateRoomSubject(subject: String) {
        if (!isGroupChat) return
        viewModelScope.launch {
            try {
                // Any exception from the update becomes err_subject.
                xmppManager.updateRoomSubject(contactJid, subject)
                roomActionStatus = "ok_subject"
            } catch (e: Exception) {
                Log.e("ChatViewModel", "Failed to update room subject", e)
                roomActionStatus = "err_subject"
            }
        }
    }


    private companion object
}
