package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.LruCache
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.local.AppSettings
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.data.local.dao.RoomInvitationDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao
import biz.selvitia.app.service.notification.MessageNotification
import java.util.concurrent.ConcurrentHashMap
import java.io.File
import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    context: Context,
    scope: CoroutineScope,
    internal val chatMessageDao: ChatMessageDao,
    internal val joinedRoomDao: JoinedRoomDao,
    private val savedRoomDao: SavedRoomDao,
    internal val roomInvitationDao: RoomInvitationDao,
    internal val getAuthenticatedUserJid: () -> String?,
    internal val normalizeRoomJid: (String) -> String,
    private val normalizeUserJid: (String) -> String,
    private val resolveRoomNickname: (String) -> String,
    internal val getCurrentSettings: () -> AppSettings,
    internal val isMessagesMuted: (String, Boolean) -> Boolean,
    internal val maybeNotify: (MessageNotification) -> Unit,
    internal val reportError: (String, Throwable) -> Unit,
    private val getContactInfo: (String) -> Contact?,
    internal val resolveContactJidByNickname: (String) -> String?,
    internal val mentionHandler: XmppMentionHandler,
    private val joinRoomWithPreferences: suspend (String) -> String?,
    private val canSendActionCard: suspend (String, String) -> Boolean,
    private val encryptedRoomOutboxDao: RoomEncryptedOutboxDao?,
    private val uploadEncryptedRoomAttachment: (suspend (
        file: File,
        roomJid: String,
        encrypted: EncryptedAttachment,
    ) -> String)?,
) : XmppBaseHandler(context, scope) {
    private var typingTickerStarted = false

    private val outgoingTransport = OutgoingTransportDelivery(chatMessageDao, scope)

    internal val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    internal val roomMembershipLocks = ConcurrentHashMap<String, Mutex>()
    private val roomSubjectHtml = ConcurrentHashMap<String, String>()
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()
    private val pendingRoomJoins = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> = _roomCaptchaChallenge.asStateFlow()

    /**
     * The weak keys let a discarded connection be collected. WeakHashMap is not thread-safe, hence
     * the synchronized wrapper.
     */
    private val mucManagerListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))
    private val mucListenersInstalled = Collections.newSetFromMap(ConcurrentHashMap<MultiUserChat, Boolean>())

    // --- Composing state ---
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    /**
     * This uses the same weak, synchronized set pattern as the MUC manager connections above.
     */
    private val typingListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))

    private val _joinedRoomsJids = MutableStateFlow<List<String>>(emptyList())
    val joinedRoomsJids: StateFlow<List<String>> = _joinedRoomsJids.asStateFlow()

    internal val occupantFlows = ConcurrentHashMap<String, MutableStateFlow<List<EntityFullJid>>>()
    private val roomDirectoryFlows = ConcurrentHashMap<String, MutableStateFlow<RoomDirectory?>>()
    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so at most 128 room photos
     * stay cached.
     */
    private val roomPhotoCache = LruCache<String, PhotoCacheEntry>(128)
    /**
     * At most three room photo requests run at the same time.
     */
    private val roomPhotoRequests = Semaphore(3)
    private val roomDirectoryJobs = ConcurrentHashMap<String, Job>()
    private val liveOccupantVersions = ConcurrentHashMap<String, Long>()
    private val roomDirectoryRefreshPending =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    internal val delayedOccupantRefreshJobs = ConcurrentHashMap<String, Job>()
    private val lastOccupantRefreshTime = ConcurrentHashMap<String, Long>()
    
    // Real JIDs of occupants, keyed by room full JID
    internal val participantBareJidCache = ConcurrentHashMap<String, String>()
    private val roomOwnerFeatureRetryAfter = ConcurrentHashMap<String, Long>()

    /** Live room visit events: roomJid -> MutableStateFlow<List<RoomVisitEvent>> */
    internal val visitLogFlows = ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>()

    /** Tracks recent join/leave timestamps */
    private val recentJoinLeaveEvents = ConcurrentHashMap<String, Long>()

    internal val occupantPresenceSnapshots = ConcurrentHashMap<String, ConcurrentHashMap<String, OccupantPresenceSnapshot>>()

    internal val _lastActionError = MutableStateFlow<String?>(null)
    val lastActionError: StateFlow<String?> = _lastActionError.asStateFlow()

    /**
     * Keyed by room JID, this holds the join still running for that room.
     */
    private val activeRoomJoins = ConcurrentHashMap<String, Deferred<String?>>()
    /**
     * Single calls on a synchronized set are atomic, but iterating it needs a manual synchronized
     * block on the set.
     */
    private val encryptedRoomInFlight = Collections.synchronizedSet(mutableSetOf<Pair<String, Long>>())
    private val encryptedRoomDispatchMutex = Mutex()

    internal fun buildPresenceSnapshot(
        muc: MultiUserChat,
        roomFullJid: String,
        nickname: String,
        presence: Presence,
    ): OccupantPresenceSnapshot {
        // A malformed room full JID becomes null instead of throwing, so the snapshot falls back
        // to the cached real JID.
        val fullJid = runCatching { JidCreate.entityFullFrom(roomFullJid) }.getOrNull()
        // A failed occupant lookup is treated like an unknown occupant, and the cache is used
        // instead.
        val occupant = fullJid?.let { runCatching { muc.getOccupant(it) }.getOrNull() }
        // The live occupant's real JID wins over the cache. When neither is present, the real and
        // bare JIDs stay null.
        val participantRealJid = occupant?.jid?.toString() ?: participantBareJidCache[roomFullJid]
        // The fallback strips the resource from the real JID, so "a@b/c" gives "a@b". A blank
        // result is stored as null, not as an empty string.
        val participantBareJid = occupant?.jid?.asBareJid()?.toString()
            ?: participantRealJid?.substringBefore("/")?.takeIf { it.isNotBlank() }

        // The arguments are positional, so their order must match the constructor. A null presence
        // type or mode becomes "available", and role and affiliation are empty when the occupant
        // is unknown.
        return OccupantPresenceSnapshot(
            nickname,
            participantRealJid,
            participantBareJid,
            presence.type?.toString() ?: "available",
            presence.mode?.toString() ?: "available",
            presence.status.orEmpty(),
            occupant?.role?.toString().orEmpty(),
            occupant?.affiliation?.toString().orEmpty(),
        )
    }

}
