/*
 * Runs the account's multi-user chat rooms over a Smack connection. It joins and leaves rooms,
 * sends plain and encrypted group messages, tracks occupants, typing and visits, and sends owner
 * and admin requests. Joined rooms are kept in joinedRooms, keyed by bare room JID, and the room
 * actions look a room up there before acting. For each new connection, setupMucManager and
 * setupTypingTracker install listeners that pass incoming stanzas to onMucStanza and to the typing
 * map. Room listeners installed at join call refreshOccupants, which publishes live occupant lists
 * at once and rebuilds the full RoomDirectory in a background job. onConnectionChanged discards
 * the in-memory room state when the connection goes away, and results reach callers through
 * StateFlows and DAO rows.
 */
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
import android.os.SystemClock
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.core.util.xmpp.RoomAnnouncementIq
import biz.selvitia.app.core.util.xmpp.RoomJoinSupport
import biz.selvitia.app.core.util.xmpp.RoomListAuditIq
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.core.util.xmpp.RoomVisitorsIq
import biz.selvitia.app.data.local.AppDefaults
import biz.selvitia.app.data.xmpp.PresencePolicy
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.ForwardPrivateDestination
import biz.selvitia.app.features.chat.forwarding.MessageForwarding
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.features.chat.model.RoomAffiliate
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.chat.model.SavedRoom
import biz.selvitia.app.features.messageactions.MessageAction
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.rooms.RoomEncryptedAttachmentUploader
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxStore
import biz.selvitia.app.features.security.rooms.RoomEpochDraftStore
import biz.selvitia.app.features.security.rooms.RoomOutboxPhase
import biz.selvitia.app.util.InvalidRoomNicknameException
import biz.selvitia.app.util.RoomNamePolicy
import biz.selvitia.app.util.roomConfigSubmissionWithClearedFields
import biz.selvitia.app.util.toUsername
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.PresenceBuilder
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.util.StringUtils
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jivesoftware.smackx.disco.DiscoInfoLookupShortcutMechanism
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.disco.packet.DiscoverInfo
import org.jivesoftware.smackx.muc.Affiliate
import org.jivesoftware.smackx.muc.MucEnterConfiguration
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.ParticipantStatusListener
import org.jivesoftware.smackx.muc.packet.MUCOwner
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jivesoftware.smackx.xdata.form.FillableForm
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jivesoftware.smackx.xhtmlim.packet.XHTMLExtension
import org.jxmpp.jid.EntityJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.parts.Resourcepart

/**
 * The handler keeps no account, settings or nickname state of its own: identity, JID
 * normalization, nickname resolution, notifications and error reporting all come in as function
 * parameters. encryptedRoomOutboxDao and uploadEncryptedRoomAttachment may be null. Without the
 * DAO, flushPendingEncryptedMessages returns at once. The uploader is required only when a staged
 * encrypted draft has attachments, and requireNotNull throws there if it is missing.
 */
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
    private val resolveRoomNickname: (String?) -> String,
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

    /**
     * Set the first time setupTypingTracker runs, so only one cleanup ticker is launched per
     * handler instance. onConnectionChanged does not reset it, so the same ticker serves every
     * later connection.
     */
    private var typingTickerStarted = false

    /**
     * Sends group message stanzas and writes the delivery outcome through chatMessageDao.
     * onConnectionChanged resets it with the outgoing connection before the base class switches
     * connections.
     */
    private val outgoingTransport = OutgoingTransportDelivery(chatMessageDao, scope)

    /**
     * Rooms this handler treats as joined, keyed by bare room JID. joinRoomLocked adds an entry
     * only after the join and the session checks succeed. The entry is removed on leave, on a
     * failed or cancelled join that this call had started, and by clearRuntimeRooms. Most room
     * actions return false when a room is missing here.
     */
    internal val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()

    /**
     * One Mutex per normalized room JID, created on first use. leaveRoom and
     * updateJoinedRoomPresence both take it, so a presence change cannot run in the middle of a
     * leave. Nothing in this class removes entries.
     */
    internal val roomMembershipLocks = ConcurrentHashMap<String, Mutex>()

    /**
     * XHTML form of each room's subject, keyed by bare room JID string. onMucStanza writes it when
     * a subject arrives and removes it when the subject has no XHTML body. updateRoomSubject also
     * removes it. buildRoomDirectory reads it into subjectHtml.
     */
    private val roomSubjectHtml = ConcurrentHashMap<String, String>()

    /**
     * Passwords given to joinRoomLocked for rooms that were then joined, keyed by normalized room
     * JID. A later join without a password reuses the stored one. leaveRoomLocked removes a room's
     * entry and clearSessionPasswords empties the map. clearRuntimeRooms leaves it untouched.
     */
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()

    /**
     * Lowercased JIDs of rooms with a join in progress. joinRoomLocked adds the room before
     * joining and removes it in finally. onMucStanza raises a captcha challenge only for rooms in
     * this set.
     */
    private val pendingRoomJoins = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * Set by onMucStanza. It is cleared by a successful join, by a join that ends without
     * membership of the same room, by dismissRoomCaptchaChallenge, and when the connection becomes
     * null.
     */
    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)

    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> = _roomCaptchaChallenge.asStateFlow()

    /**
     * Weak set, so connections that are dropped can be garbage collected. setupMucManager uses it
     * to install the invitation and message listeners only once per connection object.
     */
    private val mucManagerListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))

    /**
     * MultiUserChat instances that already have participant listeners, so repeated joins do not
     * stack duplicates. clearRuntimeRooms empties it, so the next join after a reset installs
     * listeners again.
     */
    private val mucListenersInstalled = Collections.newSetFromMap(ConcurrentHashMap<MultiUserChat, Boolean>())

    // --- Composing state ---
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())

    /**
     * Weak set of connections that already carry the typing listener; setupTypingTracker checks it
     * so one connection is not given two listeners.
     */
    private val typingListenerConnections =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AbstractXMPPConnection, Boolean>()))

    /**
     * Sorted string copy of the joinedRooms keys, rewritten by emitJoinedRoomsSnapshot.
     * getOccupantsFlow re-evaluates whenever it changes.
     */
    private val _joinedRoomsJids = MutableStateFlow<List<String>>(emptyList())

    val joinedRoomsJids: StateFlow<List<String>> = _joinedRoomsJids.asStateFlow()

    /**
     * Raw occupant full JIDs per normalized room JID, written by refreshOccupants and its delayed
     * job.
     */
    internal val occupantFlows = ConcurrentHashMap<String, MutableStateFlow<List<EntityFullJid>>>()

    /**
     * One RoomDirectory flow per normalized room JID. publishLiveOccupants and
     * refreshRoomDirectory change it only while synchronized on the flow object. Leave and clear
     * reset its value instead of removing it, so collectors that already hold the flow keep
     * receiving updates.
     */
    private val roomDirectoryFlows = ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()

    /**
     * Up to 128 entries keyed "account|lowercased room JID". Each entry carries its own expiry
     * time. Every read and write in this class happens inside synchronized(roomPhotoCache).
     */
    private val roomPhotoCache = LruCache<String, PhotoCacheEntry>(128)

    /**
     * Three permits: at most three owner queries for room photos run at once from getRoomPhoto.
     */
    private val roomPhotoRequests = Semaphore(3)

    /**
     * The running directory rebuild for each room. refreshRoomDirectory reads and writes it only
     * while synchronized on this map.
     */
    private val roomDirectoryJobs = ConcurrentHashMap<String, Job>()

    /**
     * Counter bumped by each publishLiveOccupants call. refreshRoomDirectory reads it before and
     * after a rebuild to tell whether its occupant lists were overtaken by live data.
     */
    private val liveOccupantVersions = ConcurrentHashMap<String, Long>()

    /**
     * Rooms that asked for a directory refresh while one was running. Many requests collapse into
     * one follow-up refresh, started when the job completes.
     */
    private val roomDirectoryRefreshPending =
        Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())

    /**
     * At most one throttled occupant refresh per room, scheduled by refreshOccupants.
     */
    internal val delayedOccupantRefreshJobs = ConcurrentHashMap<String, Job>()

    /**
     * Wall-clock time in ms of the last occupant refresh per room, used for the two-second
     * throttle in refreshOccupants.
     */
    private val lastOccupantRefreshTime = ConcurrentHashMap<String, Long>()

    // Real JIDs of occupants, keyed by room full JID
    internal val participantBareJidCache = ConcurrentHashMap<String, String>()

    /**
     * Lowercased bare room JID mapped to the time before which queryRoomPrimaryOwner skips the
     * room. It is set after a service_unavailable reply.
     */
    private val roomOwnerFeatureRetryAfter = ConcurrentHashMap<String, Long>()

    /** Live room visit events: roomJid -> MutableStateFlow<List<RoomVisitEvent>> */
    internal val visitLogFlows = ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>()

    /** Tracks recent join/leave timestamps */
    private val recentJoinLeaveEvents = ConcurrentHashMap<String, Long>()

    /**
     * Room JID mapped to occupant full JID mapped to the last presence snapshot.
     * seedRoomPresenceSnapshots fills it at join, and clearRuntimeRooms and leaveRoomLocked drop
     * it.
     */
    internal val occupantPresenceSnapshots = ConcurrentHashMap<String, ConcurrentHashMap<String, OccupantPresenceSnapshot>>()

    internal val _lastActionError = MutableStateFlow<String?>(null)

    val lastActionError: StateFlow<String?> = _lastActionError.asStateFlow()

    /**
     * The in-flight join per normalized room JID, so concurrent joinRoom calls for one room share
     * a single attempt. cancelPendingRoomJoin and a connection change cancel these.
     */
    private val activeRoomJoins = ConcurrentHashMap<String, Deferred<String>>()

    /**
     * (owner, message id) pairs currently being flushed. A second flush that meets the same pair
     * skips that message instead of sending it twice.
     */
    private val encryptedRoomInFlight = Collections.synchronizedSet(mutableSetOf<Pair<String, Long>>())

    /**
     * One mutex for all rooms. The final re-check, prepare, dispatch and send of encrypted room
     * messages run under it, so only one such packet is prepared and sent at a time.
     */
    private val encryptedRoomDispatchMutex = Mutex()

    /**
     * Captures an occupant's presence and identity in a form that can be compared later. It works
     * from the room full JID string, the nickname and the presence the caller already has.
     */
    internal fun buildPresenceSnapshot(
        muc: MultiUserChat,
        roomFullJid: String,
        nickname: String,
        presence: Presence,
    ): OccupantPresenceSnapshot {
        // A full JID that cannot be parsed gives null, so the occupant lookup is skipped and only
        // the bare JID cache is consulted.
        val fullJid = runCatching { JidCreate.entityFullFrom(roomFullJid) }.getOrNull()
        val occupant = fullJid?.let { runCatching { muc.getOccupant(it) }.getOrNull() }
        // The occupant's real JID wins; otherwise the cached bare JID for this occupant is used.
        val participantRealJid = occupant?.jid?.toString() ?: participantBareJidCache[roomFullJid]
        // The bare form is cut from the real JID, e.g. "alice@host/phone" becomes "alice@host". A
        // blank result stays null.
        val participantBareJid = occupant?.jid?.asBareJid()?.toString()
            ?: participantRealJid?.substringBefore("/")?.takeIf { it.isNotBlank() }

        // The arguments are positional: the real JID goes into fullJid. A null presence type or
        // mode is stored as "available", and role, affiliation and status become empty strings
        // when unknown.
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

    /**
     * Builds a complete RoomDirectory for one room on the IO dispatcher: occupants, affiliation
     * lists, subject, private message setting and primary owner data. It returns null without a
     * connection, and refreshRoomDirectory turns that null into a load error.
     */
    private suspend fun buildRoomDirectory(roomJid: String): RoomDirectory? =
        withContext(Dispatchers.IO) {
            val connection = getConnection() ?: return@withContext null
            val roomBareJid = JidCreate.entityBareFrom(roomJid)
            val mucManager = MultiUserChatManager.getInstanceFor(connection)
            // Prefers the instance in joinedRooms. A room that is not joined still gets a
            // MultiUserChat from the manager, which is enough for the disco and owner queries
            // below.
            val room = joinedRooms[roomBareJid] ?: mucManager.getMultiUserChat(roomBareJid)
            val occupantsRaw = room.occupants
            // The directory is marked truncated when there are more than 2000 occupants.
            // appendCapped can also set the flag, which is why it is a var.
            var truncated = occupantsRaw.size > MAX_DIRECTORY_LIST_SIZE
            // At most 2000 occupants are turned into participants, and they are sorted by
            // lowercased nickname so the order ignores case.
            val participants = occupantsRaw
                .take(MAX_PARTICIPANTS_PER_LOAD)
                .mapNotNull { occupantJid -> buildParticipant(room, occupantJid) }
                .sortedBy { it.nickname.lowercase() }

            // Finds this account's own occupant through the room nickname, to read its affiliation
            // and role.
            val selfOccupantJid = room.nickname?.let { nick -> JidCreate.entityFullFrom(roomBareJid, nick) }
            val selfOccupant = selfOccupantJid?.let { runCatching { room.getOccupant(it) }.getOrNull() }
            val selfAffiliation = selfOccupant?.affiliation?.toString().orEmpty()

            // Member and outcast lists are requested only when this account is an owner or admin
            // of the room.
            val canViewMemberLists = selfAffiliation == "owner" || selfAffiliation == "admin"

            val ownersList = mutableListOf<RoomAffiliate>()
            val adminsList = mutableListOf<RoomAffiliate>()
            val membersList = mutableListOf<RoomAffiliate>()
            val outcastsList = mutableListOf<RoomAffiliate>()

            // Adds at most MAX_DIRECTORY_LIST_SIZE affiliates and flags the directory as truncated when there are more.
            fun appendCapped(source: Collection<Affiliate>, target: MutableList<RoomAffiliate>) {
                if (source.size > MAX_DIRECTORY_LIST_SIZE) truncated = true
                source.asSequence().take(MAX_DIRECTORY_LIST_SIZE).forEach { a ->
                    target.add(RoomAffiliate(a.jid?.toString().orEmpty(), a.nick?.toString()))
                }
            }

            // Affiliation lists are queried only while joined. Each list has its own runCatching,
            // so a refused or failed query leaves just that list empty.
            if (room.isJoined) {
                runCatching { appendCapped(room.owners, ownersList) }
                runCatching { appendCapped(room.admins, adminsList) }
                if (canViewMemberLists) {
                    runCatching { appendCapped(room.members, membersList) }
                    runCatching { appendCapped(room.outcasts, outcastsList) }
                }
            }

            // The disco#info result supplies the fallback subject, the title and the private
            // message setting; a failed lookup gives null.
            val roomInfo = runCatching { mucManager.getRoomInfo(roomBareJid) }.getOrNull()
            // The live room subject is used first, then the subject from disco#info. Both blank
            // gives null.
            val subject = runCatching { room.subject }.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: roomInfo?.subject.orEmpty().takeIf { it.isNotBlank() }
            // Reads the first value of the allow-pm config field from the room info form and uses
            // "anyone" when the field or form is missing.
            val privateMessageElements =
                roomInfo?.form?.getField("muc#roomconfig_allowpm")?.values?.firstOrNull()?.toString() ?: "anyone"

            // Ask the room's primary owner for its jid, photo, transfer right and authority.
            val ownerIq = queryRoomPrimaryOwner(roomBareJid)

            // Visitors and other participants are split by role from the same sorted list. Owner
            // fields fall back to null, false and "none" when the owner query gave nothing.
            RoomDirectory(
                subject = subject,
                subjectHtml = roomSubjectHtml[roomBareJid.toString()],
                owners = ownersList,
                admins = adminsList,
                members = membersList,
                outcasts = outcastsList,
                visitors = participants.filter { it.role == "visitor" },
                participants = participants.filter { it.role != "visitor" },
                currentUserAffiliation = selfAffiliation,
                currentUserRole = selfOccupant?.role?.toString().orEmpty(),
                currentUserJid = getAuthenticatedUserJid(),
                primaryOwnerJid = ownerIq?.ownerJid,
                photoJpeg = ownerIq?.photoJpeg,
                canTransferPrimaryOwnership = ownerIq?.canTransfer == true,
                primaryOwnerTransferAuthority = ownerIq?.authority ?: "none",
                allowPrivateMessages = privateMessageElements,
                isDirectoryTruncated = truncated,
                displayTitle = roomInfo?.name?.takeIf { it.isNotBlank() },
            )
        }

    /**
     * Turns one occupant into a RoomParticipant, or returns null when the occupant is gone or its
     * presence is unavailable. The presence type is fixed to "available" because unavailable
     * occupants are filtered out first.
     */
    private fun buildParticipant(room: MultiUserChat, occupantJid: EntityFullJid): RoomParticipant? {
        val occupant = runCatching { room.getOccupant(occupantJid) }.getOrNull() ?: return null
        val presence = runCatching { room.getOccupantPresence(occupantJid) }.getOrNull()
        if (presence?.type == Presence.Type.unavailable) return null

        // The bare JID comes from the occupant's real JID, then the cache, then a contact lookup
        // by nickname. For example, a room that hides real JIDs with the nickname "bob" falls back
        // to resolveContactJidByNickname("bob").
        val resolvedJid = occupant.jid?.asBareJid()?.toString()
            ?: participantBareJidCache[occupantJid.toString()]
            ?: occupant.nick?.toString()
                ?.takeIf { it.isNotBlank() }
                ?.let(resolveContactJidByNickname)
        // A resolved JID is written back to the cache, so later snapshots and directory builds
        // find it without the nickname lookup.
        if (!resolvedJid.isNullOrBlank()) {
            participantBareJidCache[occupantJid.toString()] = resolvedJid
        }

        return RoomParticipant(
            nickname = occupant.nick?.toString().orEmpty(),
            fullJid = occupantJid.toString(),
            bareJid = resolvedJid,
            role = occupant.role?.toString().orEmpty(),
            affiliation = occupant.affiliation?.toString().orEmpty(),
            presenceType = "available",
            presenceMode = presence?.mode?.toString(),
            statusText = presence?.status,
            occupantId = (presence?.getExtensionElement("occupant-id", "urn:xmpp:occupant-id:0") as? StandardExtensionElement)
                ?.getAttributeValue("id"),
        )
    }

    /**
     * Handler for MUC (Multi-User Chat / Group Chat) XMPP operations
     * Implements XEP-0045: Multi-User Chat
     */

    /**
     * Resets the in-memory room state.
     */
    private fun clearRuntimeRooms() {
        // Jobs are cancelled before the map is cleared, so no rebuild that is already running can
        // write into a flow after the reset.
        roomDirectoryJobs.values.forEach { it.cancel() }
        roomDirectoryJobs.clear()
        joinedRooms.clear()
        _joinedRoomsJids.value = emptyList()
        occupantFlows.clear()
        // Directory flows are reset to an empty RoomDirectory and kept, so screens collecting them
        // see the reset instead of a stale value.
        roomDirectoryFlows.values.forEach { flow ->
            flow.value = RoomDirectory()
        }
        roomOwnerFeatureRetryAfter.clear()
        visitLogFlows.clear()
        occupantPresenceSnapshots.clear()
        roomDirectoryRefreshPending.clear()
        liveOccupantVersions.clear()

        // Cancel any pending occupant-refresh jobs — their target flows have been cleared.
        delayedOccupantRefreshJobs.values.forEach { it.cancel() }
        delayedOccupantRefreshJobs.clear()
        participantBareJidCache.clear()
        roomSubjectHtml.clear()
        recentJoinLeaveEvents.clear()
        lastOccupantRefreshTime.clear()
        roomTyping.value = emptyMap()
        // Clearing this set means the next join of any room installs participant listeners again.
        mucListenersInstalled.clear()
    }

    /**
     * Send a group chat message in a MUC room
     * XEP-0045 Section 7.5
     */
    private suspend fun deliverPendingGroup(pending: ChatMessage, replyStanzaId: String?) {
        // Encrypted messages are left to flushPendingEncryptedMessages. This method sends only
        // plain group messages.
        if (pending.isEncrypted) return
        val roomJid = JidCreate.entityBareFrom(pending.contactJid)
        // A room that is not joined keeps the message pending in the database; nothing is marked
        // failed.
        if (!joinedRooms.containsKey(roomJid)) return
        val connection = getConnection() ?: return
        // The message is sent only from the account that owns it, on an authenticated connection
        // whose user is that same account.
        if (!connection.isAuthenticated || pending.ownerJid != getAuthenticatedUserJid() ||
            connection.user?.asBareJid()?.toString() != pending.ownerJid) return
        val stanzaId = pending.stanzaId ?: return
        // A message carrying action buttons needs canSendActionCard's approval. Because that call
        // suspends, the FAILED mark below is written only if the same connection and account are
        // still current.
        if (MessageActionDraftWire.hasActions(pending.rawXml) &&
            !canSendActionCard(pending.ownerJid, pending.contactJid)
        ) {
            if (getConnection() === connection &&
                pending.ownerJid == getAuthenticatedUserJid()
            ) {
                chatMessageDao.setOutgoingAttemptState(
                    pending.ownerJid,
                    pending.contactJid,
                    stanzaId,
                    MessageStatus.FAILED
                )
            }
            return
        }
        // Re-checked after the suspending permission call, since the connection or account may
        // have changed during it.
        if (getConnection() !== connection ||
            pending.ownerJid != getAuthenticatedUserJid()
        ) return
        // Any failure while building or sending ends up in the failure branch below.
        val error = runCatching {
            val stanzaBuilder = connection.stanzaFactory
                .buildMessageStanza()
                .to(roomJid)
                .ofType(Message.Type.groupchat)
                .setBody(pending.body)
            // The origin-id carries the stored stanza id, so the echo and the server copy can be
            // matched to the local row.
            stanzaBuilder.addExtension(OriginIdExtension(stanzaId))
            val actionExtension =
                MessageActionDraftWire.persisted(pending)
            // A stored message with actions but no rebuildable action extension throws here, and
            // the throw is recorded as a failed delivery.
            check(!MessageActionDraftWire.hasActions(pending.rawXml) ||
                actionExtension != null)
            actionExtension?.let(stanzaBuilder::addExtension)
            // Preserve forward metadata for MUC rooms
            if (MessageForwarding.isForwarded(pending.rawXml)) {
                val forwardAttribution =
                    ForwardAttribution.parse(pending.rawXml.orEmpty())
                val forwardExt =
                    forwardAttribution?.extension()
                        ?: StandardExtensionElement.builder("forwarded-message", "urn:selvitia:forward:1").build()
                stanzaBuilder.addExtension(forwardExt)

                if (MessageMediaExtractor.isStickerMessage(pending.rawXml)) {
                    stanzaBuilder.addExtension(StickerExtension(null))
                }
                val forwardedMedia =
                    MessageMediaExtractor.extractMedia("", pending.rawXml, maxUrls = 15)
                for (media in forwardedMedia) {
                    stanzaBuilder.addExtension(OOBData(media.url, null))
                }
            }
            // Preserve album metadata for MUC rooms; the body is also sent as an OOB URL.
            val forwardedAlbum =
                MessageMediaExtractor.extractAlbumInfo(pending.rawXml)
            // Album messages carry the album id, index and count, and the body itself is sent as
            // an out-of-band URL.
            if (forwardedAlbum != null) {
                stanzaBuilder.addExtension(
                    MediaAlbumExtension(
                        forwardedAlbum.id, forwardedAlbum.index,
                        forwardedAlbum.count
                    )
                )
                stanzaBuilder.addExtension(OOBData(pending.body, null))
            }
            // Prefer the reply stored in the raw XML, else fall back to the given reply stanza id
            val replyExtension =
                MessageReplyExtension.parse(pending.rawXml)
                    ?: replyStanzaId?.takeIf { it.isNotBlank() }
                        ?.let { MessageReplyExtension(it, pending.participantJid) }
            if (replyExtension != null) {
                stanzaBuilder.addExtension(replyExtension)
            }
            // Create message stanza
            val message = stanzaBuilder.build()
            // The stanza id is set to the stored id, so the database row and the wire message
            // share one identifier.
            message.stanzaId = stanzaId
            // Image URLs are taken from the body and the serialized stanza, then serialized for
            // the transport layer to store with the message.
            val forwardImageUrls =
                MessageMediaExtractor.extractImageUrls(
                    pending.body,
                    message.toXML(XmlEnvironment.EMPTY).toString()
                )
            val imageUrlsJson =
                MessageMediaExtractor.serialize(
                    forwardImageUrls
                )

            outgoingTransport.send(connection, pending, message, imageUrlsJson)
        }.exceptionOrNull() ?: return
        // Cancellation is rethrown so a cancelled send is not recorded as a failure.
        if (error is CancellationException) throw error
        // The status written is derived from the error by OutgoingTransportDelivery.failureStatus.
        chatMessageDao.setOutgoingAttemptState(
            pending.ownerJid,
            pending.contactJid,
            stanzaId,
            OutgoingTransportDelivery.failureStatus(error)
        )
        reportError("sendGroupMessage:" + pending.contactJid, error)
    }

    /**
     * Turns a throwable into a short message for the UI. For example, a stanza error with
     * condition item_not_found and the text "Room gone" becomes "item-not-found: Room gone". A
     * stanza error with neither part gives "error".
     */
    internal fun describeActionError(e: Throwable): String {
        (e as? XMPPException.XMPPErrorException)?.stanzaError?.let { stanzaError ->
            val condition = stanzaError.condition?.name?.replace("_", "-")?.lowercase().orEmpty()
            val description = stanzaError.descriptiveText?.takeIf { it.isNotBlank() }
            return listOf(condition, description).filterNot { it.isNullOrBlank() }.joinToString(": ").ifBlank { "error" }
        }
        // Other throwables give their message cut to 120 characters, or the class name when there
        // is no message.
        return e.message?.take(120) ?: e::class.java.simpleName
    }

    /**
     * Sorted, so the same set of rooms always produces an equal list and collectors of the flow
     * see no change.
     */
    internal fun emitJoinedRoomsSnapshot() {
        _joinedRoomsJids.value = joinedRooms.keys.map { it.toString() }.sorted()
    }

    /**
     * Takes the first XHTML body of a message and strips the outer body tags. For example, "<body
     * xmlns='...'><b>Hi</b></body>" gives "<b>Hi</b>". It returns null when the result is blank or
     * parsing throws.
     */
    private fun extractSubjectHtml(message: Message): String? {
        return runCatching {
            XHTMLExtension.from(message)
                ?.bodies
                ?.firstOrNull()
                ?.toString()
                ?.replace(Regex("^\\s*<body[^>]*>", RegexOption.IGNORE_CASE), "")
                ?.replace(Regex("</body>\\s*$", RegexOption.IGNORE_CASE), "")
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /**
     * Writes a join or leave row for a room, with two layers of duplicate suppression. The
     * in-memory key blocks repeats within ten seconds. The database check also catches rows
     * already stored, for instance after the map was cleared. Example: alice joins at t=0 and a
     * row is written; a JOIN for alice at t=4 s is dropped; one at t=11 s is written.
     */
    internal suspend fun insertJoinLeaveMessageIfFresh(
        roomJid: String,
        type: MessageType,
        nickname: String,
        participantJid: String?,
        details: String? = null
    ) {
        if (nickname.isBlank()) return

        val nowMs = System.currentTimeMillis()
        // The same join or leave event for a nickname is recorded at most once every ten seconds.
        val key = "$roomJid|$type|$nickname"
        val previousMs = recentJoinLeaveEvents[key] ?: 0L
        if ((nowMs - previousMs) < 10_000) return
        recentJoinLeaveEvents[key] = nowMs

        // The key is recorded before this check, so an event that arrives while no account is
        // known still blocks repeats for ten seconds.
        val me = getAuthenticatedUserJid() ?: return
        // Only the 12 most recent messages are compared, matched by type, case-insensitive
        // nickname and a timestamp within ten seconds.
        val recent = chatMessageDao.getRecentMessages(roomJid, 12, me)
        val duplicated = recent.any { existing ->
            existing.type == type &&
                existing.senderNickname.equals(nickname, ignoreCase = true) &&
                kotlin.math.abs(nowMs - existing.timestamp) < 10_000
        }
        if (duplicated) return

        chatMessageDao.insertMessage(
            ChatMessage(
                ownerJid = me,
                contactJid = roomJid,
                body = "",
                timestamp = nowMs,
                isSentByMe = false,
                isGroupChat = true,
                senderNickname = nickname,
                rawXml = details,
                type = type,
                participantJid = participantJid
            )
        )
    }

    /**
     * Writes a presence change row. The key includes a hash of the details, so a different change
     * for the same nickname within three seconds is still recorded. Example: "away" at t=0 and
     * "away" again at t=2 s store one row, while "dnd" at t=2 s stores a second.
     */
    internal suspend fun insertPresenceUpdateMessageIfFresh(
        roomJid: String,
        nickname: String,
        participantJid: String?,
        details: String,
        statusText: String?
    ) {
        if (nickname.isBlank()) return
        val nowMs = System.currentTimeMillis()
        // Identical presence updates within three seconds are skipped.
        val key = "$roomJid|${MessageType.PRESENCE_UPDATE}|$nickname|${details.hashCode()}"
        val previousMs = recentJoinLeaveEvents[key] ?: 0L
        if ((nowMs - previousMs) < 3_000) return
        recentJoinLeaveEvents[key] = nowMs

        val me = getAuthenticatedUserJid() ?: return
        // The status text becomes the body. The row is stored with READ status, unlike join and
        // leave rows, which take the message defaults.
        chatMessageDao.insertMessage(
            ChatMessage(
                ownerJid = me,
                contactJid = roomJid,
                body = statusText ?: "",
                timestamp = nowMs,
                isSentByMe = false,
                status = MessageStatus.READ,
                isGroupChat = true,
                senderNickname = nickname,
                rawXml = details,
                type = MessageType.PRESENCE_UPDATE,
                participantJid = participantJid
            )
        )
    }

    /**
     * Handles Multi-User Chat (MUC) operations.
     */

    /**
     * Joins the room and stores it; returns the normalized room JID, or an empty string when
     * there is no authenticated connection or the room JID is blank.
     */
    internal suspend fun joinRoomLocked(
        roomJid: String,
        nickname: String?,
        password: String?,
        ownerProtectedConfirmed: Boolean,
    ): String {
        // With no connection, or one that is not authenticated, the method returns an empty string
        // instead of throwing.
        val conn = getConnection() ?: return ""
        if (!conn.isAuthenticated) return ""

        // Invitation-style input such as "muc:room@host/nick" is cleaned before normalizing, so
        // every map key below uses the normalized form.
        val normalizedRoomJid = normalizeRoomJid(sanitizeInvitedRoomJid(roomJid))
        if (normalizedRoomJid.isBlank()) return ""
        // A nickname the caller supplied is validated before resolution, and the resolved nickname
        // is checked again, so a default nickname that fails the policy also throws.
        if (!nickname.isNullOrBlank() && !RoomNamePolicy.validNickname(nickname)) {
            throw InvalidRoomNicknameException(nickname)
        }
        val roomNickname = resolveRoomNickname(nickname)
        if (!RoomNamePolicy.validNickname(roomNickname)) {
            throw InvalidRoomNicknameException(roomNickname)
        }

        val mucManager = MultiUserChatManager.getInstanceFor(conn)
        val roomEntityJid = JidCreate.entityBareFrom(normalizedRoomJid)
        // Reuses the joined instance when there is one. wasJoined decides below whether cleanup
        // may leave the room and whether a JOIN row is written.
        val muc = joinedRooms[roomEntityJid] ?: mucManager.getMultiUserChat(roomEntityJid)
        val wasJoined = muc.isJoined
        // Lowercased so it matches the lowercased room JID that onMucStanza checks for captcha
        // challenges.
        pendingRoomJoins += normalizedRoomJid.lowercase(Locale.ROOT)
        try {
            // A room that is already joined skips the network join and only refreshes the
            // bookkeeping below.
            if (!muc.isJoined) {
                // Answers the MUC service disco#info lookup locally while joining.
                val discoShortcut = object : DiscoInfoLookupShortcutMechanism("MUC join shortcut", 0) {
                    override fun getDiscoverInfoByUser(
                        serviceDiscoveryManager: ServiceDiscoveryManager,
                        jid: Jid,
                    ): DiscoverInfo? {
                        // Answers only for the room's own domain; any other JID returns null.
                        if (jid != roomEntityJid.asDomainBareJid()) return null
                        return DiscoverInfo.builder("muc-join-shortcut")
                            .from(jid)
                            .addFeature("http://jabber.org/protocol/muc")
                            .build()
                    }
                }
                try {
                    ServiceDiscoveryManager.addDiscoInfoLookupShortcutMechanism(discoShortcut)
                    // An explicit non-blank password wins; otherwise a password remembered for
                    // this session is used.
                    val effectivePassword = password?.takeIf(String::isNotBlank)
                        ?: sessionRoomPasswords[normalizedRoomJid]
                    val initialBuilder = muc.getEnterConfigurationBuilder(Resourcepart.from(roomNickname))
                    // The join presence uses the saved presence settings, so the room sees the
                    // same mode, status and priority as the account.
                    val joinPresence = PresencePolicy.saved(getCurrentSettings())
                    initialBuilder.withPresence { presenceBuilder ->
                        presenceBuilder.setMode(joinPresence.mode)
                        presenceBuilder.setStatus(joinPresence.status)
                        presenceBuilder.setPriority(joinPresence.priority)
                        // When the caller confirmed an owner-protected entry, a confirm element is
                        // added to the join presence.
                        if (ownerProtectedConfirmed) {
                            presenceBuilder.addExtension(
                                StandardExtensionElement.builder("confirm", "urn:example:muc:owner-protected").build()
                            )
                        }
                    }
                    effectivePassword?.let(initialBuilder::withPassword)
                    // The join waits up to 90 s for the room's answer.
                    initialBuilder.timeoutAfter(90_000)
                    val configuration = initialBuilder.build()
                    // runInterruptible lets coroutine cancellation interrupt the blocking Smack
                    // join.
                    runInterruptible(Dispatchers.IO) { muc.join(configuration) }
                } catch (e: XMPPException.XMPPErrorException) {
                    // Only a nickname conflict is retried; every other stanza error goes to the
                    // outer handler.
                    if (e.stanzaError?.condition != StanzaError.Condition.conflict) throw e
                    Log.i("XmppMucHandler", "Nickname conflict in $normalizedRoomJid; retrying with a suffix")
                    // Eight hex characters from a random UUID form the suffix, e.g. "3f9a0c1b",
                    // and RoomNamePolicy combines them with the nickname. A conflict on the retry
                    // is not retried again.
                    val suffix = UUID.randomUUID().toString().replace("-", "").take(8)
                    val retryNickname = Resourcepart.from(RoomNamePolicy.conflictNickname(roomNickname, suffix))
                    val effectivePassword = password?.takeIf(String::isNotBlank)
                        ?: sessionRoomPasswords[normalizedRoomJid]
                    val retryBuilder = muc.getEnterConfigurationBuilder(retryNickname)
                    val joinPresence = PresencePolicy.saved(getCurrentSettings())
                    retryBuilder.withPresence { presenceBuilder ->
                        presenceBuilder.setMode(joinPresence.mode)
                        presenceBuilder.setStatus(joinPresence.status)
                        presenceBuilder.setPriority(joinPresence.priority)
                        if (ownerProtectedConfirmed) {
                            presenceBuilder.addExtension(
                                StandardExtensionElement.builder("confirm", "urn:example:muc:owner-protected").build()
                            )
                        }
                    }
                    effectivePassword?.let(retryBuilder::withPassword)
                    retryBuilder.timeoutAfter(90_000)
                    val configuration = retryBuilder.build()
                    runInterruptible(Dispatchers.IO) { muc.join(configuration) }
                } finally {
                    // The shortcut is registered globally in ServiceDiscoveryManager, so it is
                    // removed in finally even when the join throws.
                    ServiceDiscoveryManager.removeDiscoInfoLookupShortcutMechanism(discoShortcut)
                }
            }

            // Listeners are installed once per MultiUserChat instance. Every participant presence
            // and role or affiliation change schedules an occupant refresh for the room.
            if (mucListenersInstalled.add(muc)) {
                muc.addParticipantListener {
                    refreshOccupants(normalizedRoomJid)
                }
                muc.addParticipantStatusListener(object : ParticipantStatusListener {
                    override fun kicked(
                        participant: EntityFullJid,
                        actor: Jid,
                        reason: String?,
                    ) = refreshOccupants(normalizedRoomJid)

                    override fun banned(
                        participant: EntityFullJid,
                        actor: Jid,
                        reason: String?,
                    ) = refreshOccupants(normalizedRoomJid)

                    // A join writes a JOIN row using the occupant's real bare JID, or the occupant
                    // full JID when no real JID is known.
                    override fun joined(participant: EntityFullJid?) {
                        refreshOccupants(normalizedRoomJid)
                        participant?.let {
                            scope.launch {
                                insertJoinLeaveMessageIfFresh(
                                    normalizedRoomJid,
                                    MessageType.JOIN,
                                    it.resourcepart.toString(),
                                    muc.getOccupant(it)?.jid?.asBareJid()?.toString() ?: it.toString(),
                                )
                            }
                        }
                    }

                    // The LEAVE row is launched before the refresh. When the occupant can no
                    // longer be found inside the coroutine, the occupant full JID is stored
                    // instead.
                    override fun left(participant: EntityFullJid?) {
                        participant?.let {
                            scope.launch {
                                insertJoinLeaveMessageIfFresh(
                                    normalizedRoomJid,
                                    MessageType.LEAVE,
                                    it.resourcepart.toString(),
                                    muc.getOccupant(it)?.jid?.asBareJid()?.toString() ?: it.toString(),
                                )
                            }
                        }
                        refreshOccupants(normalizedRoomJid)
                    }

                    override fun nicknameChanged(participant: EntityFullJid, newNickname: Resourcepart) =
                        refreshOccupants(normalizedRoomJid)

                    // Parted participants are ignored here; left() already handles departures.
                    override fun parted(participant: EntityFullJid) = Unit

                    override fun voiceGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun voiceRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun membershipGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun membershipRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun moderatorGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun moderatorRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun ownershipGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun ownershipRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun adminGranted(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                    override fun adminRevoked(participant: EntityFullJid) = refreshOccupants(normalizedRoomJid)
                })
                // Snapshots are seeded once, when the listeners are installed, so later presence
                // updates have a baseline to compare against.
                seedRoomPresenceSnapshots(normalizedRoomJid, muc)
            }

            // The join may take up to 90 s, so the connection and account are checked again before
            // anything is recorded as joined.
            if (getConnection() !== conn || !conn.isAuthenticated) {
                error("Connection changed while joining room")
            }
            val authenticatedUserJid = getAuthenticatedUserJid()
                ?: error("Authenticated account is unavailable after room join")
            val connectedUserBareJid = conn.user?.asBareJid()?.toString()
            if (!authenticatedUserJid.equals(connectedUserBareJid, ignoreCase = true)) {
                error("Authenticated account changed while joining room")
            }
            // The room's own nickname is preferred, so a suffixed retry nickname is the one
            // stored.
            val actualNickname = muc.nickname?.toString()?.takeIf { it.isNotBlank() } ?: roomNickname
            joinedRooms[roomEntityJid] = muc
            // The local JOIN row is written only when this call turned a room that was not joined
            // into a joined one.
            if (!wasJoined) {
                // MUC-side JOIN notice for the local user:
                insertJoinLeaveMessageIfFresh(normalizedRoomJid, MessageType.JOIN, actualNickname, authenticatedUserJid)
            }
            // Only a password passed in explicitly is remembered; a password reused from the
            // session map is already stored.
            password?.takeIf(String::isNotBlank)?.let { sessionRoomPasswords[normalizedRoomJid] = it }
            _roomCaptchaChallenge.value = null
            // The joined room row and a saved room entry, named from the JID, are written for the
            // authenticated account.
            joinedRoomDao.insertRoom(JoinedRoom(normalizedRoomJid, authenticatedUserJid, actualNickname))
            savedRoomDao.insertSavedRoom(
                SavedRoom(normalizedRoomJid, authenticatedUserJid, normalizedRoomJid.toUsername())
            )
            refreshOccupants(normalizedRoomJid)
            emitJoinedRoomsSnapshot()
        } catch (e: CancellationException) {
            if (!wasJoined && muc.isJoined) {
                joinedRooms.remove(roomEntityJid, muc)
                withContext(NonCancellable + Dispatchers.IO) {
                    if (conn.isConnected) {
                        runCatching { muc.leave() }
                            .onFailure { reportError("joinRoomCleanup:$normalizedRoomJid", it) }
                    }
                }
                emitJoinedRoomsSnapshot()
            }
            throw e
        } catch (e: Exception) {
            // On other failures, a room this call had joined is left with a 6 s limit, the failure
            // is reported, and the original exception is rethrown.
            if (!wasJoined && muc.isJoined) {
                joinedRooms.remove(roomEntityJid, muc)
                runCatching { withTimeoutOrNull(6_000) { muc.leave() } }
                    .exceptionOrNull()
                    ?.let { reportError("joinRoomCleanup:$normalizedRoomJid", it) }
                emitJoinedRoomsSnapshot()
            }
            reportError("joinRoom:$normalizedRoomJid", e)
            throw e
        } finally {
            // The captcha challenge for this room is cleared only when the room ended up not
            // joined, so a challenge for another room survives.
            pendingRoomJoins -= normalizedRoomJid.lowercase(Locale.ROOT)
            if (!muc.isJoined && _roomCaptchaChallenge.value?.roomJid.equals(normalizedRoomJid, ignoreCase = true)) {
                _roomCaptchaChallenge.value = null
            }
        }
        return normalizedRoomJid
    }

    companion object {
        /**
         * Caps the number of occupants turned into participants by buildRoomDirectory.
         */
        private const val MAX_PARTICIPANTS_PER_LOAD = 2_000

        /**
         * Caps each affiliation list and the live occupant list; going past it sets the truncated
         * flag.
         */
        private const val MAX_DIRECTORY_LIST_SIZE = 2_000

        const val TAG = "XmppMucHandler"

        /**
         * How long an owner query waits for its reply.
         */
        const val OWNER_QUERY_TIMEOUT_MS = 8_000L
        /**
         * How long owner queries to a room are skipped after it answered service_unavailable.
         */
        const val OWNER_FEATURE_RETRY_MS = 60_000L

        /**
         * The typing cleanup ticker runs every 2 s and drops users whose last composing state is
         * 4.5 s old or older.
         */
        const val TYPING_TICK_MS = 2_000L
        const val TYPING_ACTIVE_MS = 4_500L

        private fun applyJoinPresence(
            confirmed: Boolean,
            base: Presence,
            builder: PresenceBuilder
        ) {
            if (confirmed) {
                builder.addExtension(
                    StandardExtensionElement.builder("owner-entry", "selvitia:room:entry:1")
                        .addAttribute("confirmed", "true")
                        .build()
                )
            }
            builder.setMode(base.mode)
            if (base.status != null) {
                builder.setStatus(base.status)
            }
        }

        private fun joinChat(chat: MultiUserChat, joinConfig: MucEnterConfiguration) {
            chat.join(joinConfig)
        }

        // Participant cache keys are occupant full JIDs ("room/nick").
        private fun matchesResource(roomJid: String, cacheKey: String): Boolean =
            cacheKey.substringBefore('/').equals(roomJid, ignoreCase = true)

        /**
         * The '|' in the prefix keeps one room from matching another whose JID it prefixes. For
         * example, "room@host|JOIN|bob" matches room@host, but "room@host2|JOIN|bob" does not.
         */
        private fun startsWithRoomKey(roomJid: String, eventKey: String): Boolean =
            eventKey.startsWith("$roomJid|")

        private fun handleJoinPresence(handler: XmppMucHandler, joinSessionKey: String, newChat: MultiUserChat, presence: Presence): Unit {
            handler.refreshOccupants(joinSessionKey)
            val from = presence.from ?: return
            val resolvedJid = from.resourceOrEmpty.toString().takeIf { it.isNotBlank() } ?: return
            handler.scope.launch {
                handler.handleOccupantPresence(newChat, from, resolvedJid, presence, joinSessionKey)
            }
        }
    }

    // ============ ROOM OPERATIONS ============

    private suspend fun leaveRoomLocked(roomJid: String): Boolean {
        // Leaves a room and drops all its local state. It returns false, keeping the state, when a
        // server leave was needed and did not succeed.
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        if (normalizedRoomJid.isBlank()) return false

        val roomBare = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull() ?: return false
        val currentUserId = getAuthenticatedUserJid() ?: return false

        // The joined instance is preferred; otherwise the manager's instance is used to learn
        // whether the server still counts this account as present.
        val chat: MultiUserChat? = joinedRooms[roomBare] ?: getConnection()?.let { conn -> MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomBare) }

        val conn = getConnection()

        // A server leave is attempted only when the room is joined on an authenticated connection.
        // Otherwise only local cleanup runs, so an offline leave still succeeds locally.
        if (chat != null && chat.isJoined && conn != null && conn.isAuthenticated) {
            try {
                // A leave that does not finish within 6 s yields null, which counts as not left.
                val left = withTimeoutOrNull(6000L) { ServerLeaveSucceeded(chat)() } ?: false

                if (!left) {
                    return false
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                reportError("leaveRoom:$normalizedRoomJid", e)
                return false
            }
        }

        // From here on the cleanup is local only and cannot fail the leave.
        joinedRooms.remove(roomBare)
        sessionRoomPasswords.remove(normalizedRoomJid)
        visitLogFlows.remove(normalizedRoomJid)

        joinedRoomDao.deleteRoom(normalizedRoomJid, currentUserId)

        occupantFlows.remove(normalizedRoomJid)

        roomDirectoryJobs.remove(normalizedRoomJid)?.cancel()
        roomDirectoryRefreshPending.remove(normalizedRoomJid)
        liveOccupantVersions.remove(normalizedRoomJid)
        // The directory is reset, not removed, so existing collectors see an empty room.
        roomDirectoryFlows[normalizedRoomJid]?.value = RoomDirectory()

        delayedOccupantRefreshJobs.remove(normalizedRoomJid)?.cancel()
        lastOccupantRefreshTime.remove(normalizedRoomJid)

        occupantPresenceSnapshots.remove(normalizedRoomJid)

        // Participant cache keys are occupant full JIDs, so this removes every occupant of the
        // room regardless of case.
        participantBareJidCache.keys.removeAll { matchesResource(normalizedRoomJid, it) }

        // Removes both join/leave keys and presence keys for the room, since they all start with
        // "room|".
        recentJoinLeaveEvents.keys.removeAll { key -> startsWithRoomKey(normalizedRoomJid, key) }

        emitJoinedRoomsSnapshot()

        return true
    }

    /**
     * Same mapping as buildParticipant, except that it does not fall back to a nickname lookup and
     * does not write the bare JID cache.
     */
    private fun toRoomParticipant(
        chat: MultiUserChat,
        fullJid: EntityFullJid
    ): RoomParticipant? {
        val occupant = runCatching { chat.getOccupant(fullJid) }.getOrNull()
            ?: return null
        val presence = runCatching { chat.getOccupantPresence(fullJid) }.getOrNull()
        if (presence?.type == Presence.Type.unavailable) {
            return null
        }

        val realBare = occupant.jid?.asBareJid()?.toString()
            ?: participantBareJidCache[fullJid.toString()]

        val occupantIdExt = presence?.getExtensionElement(
            "occupant-id", "urn:xmpp:occupant-id:0"
        ) as? StandardExtensionElement

        return RoomParticipant(
            nickname = occupant.nick?.toString().orEmpty(),
            fullJid = fullJid.toString(),
            bareJid = realBare,
            role = occupant.role?.toString().orEmpty(),
            affiliation = occupant.affiliation?.toString().orEmpty(),
            presenceType = "available",
            presenceMode = presence?.mode?.toString(),
            statusText = presence?.status,
            occupantId = occupantIdExt?.getAttributeValue("id")
        )
    }

    /**
     * Publishes only the live occupant lists of a joined room, without any network query, leaving
     * the other directory fields as they were.
     */
    private fun publishLiveOccupants(normalizedRoomJid: String) {
        val roomBare = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull() ?: return
        val chat = joinedRooms[roomBare]?.takeIf { it.isJoined } ?: return
        val occupants = runCatching { chat.occupants }.getOrNull() ?: return

        // At most 2000 occupants are mapped, sorted by nickname with case counted.
        val safeOccupants = occupants.asSequence().take(2000)
        val directory = safeOccupants.mapNotNull { occupantJid -> toRoomParticipant(chat, occupantJid) }.sortedBy { it.nickname }.toList()

        val isTruncated = occupants.size > 2000

        val flow = roomDirectoryFlows.getOrPut(normalizedRoomJid) { MutableStateFlow(RoomDirectory()) }
        synchronized(flow) {
            // The version is bumped under the same lock as the write, so a rebuild that compares
            // versions sees this update or none of it.
            liveOccupantVersions[normalizedRoomJid] = (liveOccupantVersions[normalizedRoomJid] ?: 0L) + 1L

            val current = flow.value
            flow.value = current.copy(
                participants = directory.filter { it.role != "visitor" },
                visitors = directory.filter { it.role == "visitor" },
                isDirectoryTruncated = current.isDirectoryTruncated 
                    || isTruncated
            )
        }
    }

    /**
     * Queries the room's primary owner extension. It returns null when offline, while the room is
     * being skipped, or on any failure or unexpected reply type.
     */
    private suspend fun queryRoomPrimaryOwner(roomBareJid: EntityBareJid): RoomOwnerIq? = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext null
        val roomKey = roomBareJid.toString().lowercase(Locale.ROOT)
        // Example: a service_unavailable at t=0 sets the skip time to t=60 s, and every query
        // before that returns null without sending.
        val suppressUntil = roomOwnerFeatureRetryAfter[roomKey] ?: 0L
        if (suppressUntil > System.currentTimeMillis()) return@withContext null
        runCatching {
            // The provider is registered before sending so that the reply parses as a RoomOwnerIq
            // and not as a generic IQ.
            RoomOwnerIq.registerProvider()
            val request = RoomOwnerIq().apply {
                type = IQ.Type.get
                to = roomBareJid
            }
            conn.createStanzaCollectorAndSend(request)
                .nextResultOrThrow<Stanza>(OWNER_QUERY_TIMEOUT_MS) as? RoomOwnerIq
        }.onFailure { error ->
            val xmppError = error as? XMPPException.XMPPErrorException
            // Only service_unavailable starts the skip window. Other errors are logged, and the
            // next call queries again.
            if (xmppError?.stanzaError?.condition == StanzaError.Condition.service_unavailable) {
                roomOwnerFeatureRetryAfter[roomKey] = System.currentTimeMillis() + OWNER_FEATURE_RETRY_MS
                Log.i(TAG, "Primary owner extension is not deployed for $roomBareJid")
            } else {
                Log.w(TAG, "Primary owner query failed for $roomBareJid", error)
            }
        }.getOrNull()
    }

    /**
     * Adds an open visit for a nickname unless one is already open. Closed entries for the same
     * nickname are dropped, and the new entry goes first. The list holds at most 120 entries,
     * newest first.
     */
    fun recordVisitJoin(roomJid: String, nickname: String, bareJid: String?, fullJid: String) {
        if (nickname.isBlank()) return
        val flow = visitLogFlows.getOrPut(roomJid) { MutableStateFlow(emptyList()) }
        val current = flow.value
        val alreadyOpen = current.any { it.nickname == nickname && it.leftAt == null }
        if (alreadyOpen) return
        flow.value = listOf(
            RoomVisitEvent(
                roomJid = roomJid,
                nickname = nickname,
                bareJid = bareJid,
                fullJid = fullJid,
                joinedAt = System.currentTimeMillis(),
            ),
        ).plus(current.filterNot { it.nickname == nickname }).take(120)
    }

    /**
     * Closes the nickname's open visit with the leave time and reason. With none open, it puts a
     * zero-length visit at the front. Earlier closed entries for the nickname are dropped.
     * Example: bob joined at 10:00 and leaves at 10:05, so his entry gets leftAt 10:05.
     */
    fun recordVisitLeave(roomJid: String, nickname: String, bareJid: String?, fullJid: String, reason: String?) {
        if (nickname.isBlank()) return
        val flow = visitLogFlows.getOrPut(roomJid) { MutableStateFlow(emptyList()) }
        val current = flow.value.filterNot { it.nickname == nickname && it.leftAt != null }.toMutableList()
        val now = System.currentTimeMillis()
        val openIndex = current.indexOfFirst { it.nickname == nickname && it.leftAt == null }
        if (openIndex >= 0) {
            current[openIndex] = current[openIndex].copy(leftAt = now, leaveReason = reason)
        } else {
            current.add(0, RoomVisitEvent(roomJid, nickname, bareJid, fullJid, joinedAt = now, leftAt = now, leaveReason = reason))
        }
        flow.value = current.take(120)
    }

    /**
     * Live occupant lists are published on every call. Only the heavier work, the occupant flow,
     * the bare JID cache and a directory rebuild, is limited to once per two seconds, with one
     * delayed run catching calls in between.
     */
    fun refreshOccupants(roomJid: String) {
        val roomKey = normalizeRoomJid(roomJid)
        publishLiveOccupants(roomKey)
        val now = System.currentTimeMillis()
        val lastRefresh = lastOccupantRefreshTime[roomKey] ?: 0L

        // Throttle rapid successive refreshes (batch within 2 second window)
        if (now - lastRefresh < 2000) {
            // Schedule a delayed refresh to ensure consistency
            val existing = delayedOccupantRefreshJobs[roomKey]
            // Example: a refresh at t=0 runs at once. A call at t=0.5 s schedules a run for about
            // t=2.5 s. A call at t=0.6 s finds that job active and returns.
            if (existing?.isActive == true) return

            // Started lazily so the job is stored in the map before it can run and remove itself.
            val job = scope.launch(start = CoroutineStart.LAZY) {
                delay(2000)
                // Removed first, so a refresh requested while this job is working can schedule a
                // new one.
                delayedOccupantRefreshJobs.remove(roomKey)

                val roomJidObj = runCatching { JidCreate.entityBareFrom(roomKey) }.getOrNull() ?: return@launch
                val muc = joinedRooms[roomJidObj] ?: return@launch
                val occupants = runCatching { muc.occupants }.getOrDefault(emptyList())

                // A failed occupant read publishes an empty list here, while the immediate path
                // below returns without publishing.
                occupantFlows.getOrPut(roomKey) { MutableStateFlow(emptyList()) }.value = occupants
                occupants.forEach { occupantJid ->
                    val bare = runCatching { muc.getOccupant(occupantJid)?.jid?.asBareJid()?.toString() }.getOrNull()
                    if (!bare.isNullOrBlank()) {
                        participantBareJidCache[occupantJid.toString()] = bare
                    }
                }
                refreshRoomDirectory(roomKey)
                // The time is stamped after the rebuild is requested, so the throttle window
                // starts from the end of this delayed run.
                lastOccupantRefreshTime[roomKey] = System.currentTimeMillis()
            }
            delayedOccupantRefreshJobs[roomKey] = job
            job.start()
            return
        }

        // Immediate refresh
        lastOccupantRefreshTime[roomKey] = now

        val roomJidParsed = runCatching { JidCreate.entityBareFrom(roomKey) }.getOrNull() ?: return
        // A room that is not joined, or whose occupants cannot be read, ends the refresh with no
        // flow or directory change.
        val occupants = runCatching { joinedRooms[roomJidParsed]?.occupants }.getOrNull()
            ?: return
        occupantFlows.getOrPut(roomKey) { MutableStateFlow(emptyList()) }.value = occupants
        occupants.forEach { occupantJid ->
            val bare = runCatching { joinedRooms[roomJidParsed]?.getOccupant(occupantJid)?.jid?.asBareJid()?.toString() }.getOrNull()
            if (!bare.isNullOrBlank()) {
                participantBareJidCache[occupantJid.toString()] = bare
            }
        }
        refreshRoomDirectory(roomKey)
    }

    /**
     * Stores a room photo for the current account. Equal bytes keep the previous array instance. A
     * null photo is cached for 60 s and real bytes for 5 minutes, so a missing photo is asked for
     * again sooner.
     */
    fun rememberRoomPhoto(roomJid: String, bytes: ByteArray?) {
        val owner = getAuthenticatedUserJid() ?: return
        val room = normalizeRoomJid(roomJid).lowercase(Locale.ROOT)
        val key = "$owner|$room"
        synchronized(roomPhotoCache) {
            val previous = roomPhotoCache.get(key)?.bytes
            val nextBytes = if (previous != null && bytes != null && previous.contentEquals(bytes)) previous else bytes
            roomPhotoCache.put(key, PhotoCacheEntry(nextBytes, System.currentTimeMillis() + if (nextBytes == null) 60_000L else 300_000L))
        }
    }

    /**
     * Runs a room action on the IO dispatcher and returns whether it completed without throwing.
     * Failures are logged with the action name and room.
     */
    private suspend fun runRoomAction(roomJid: String, action: String, block: suspend () -> Unit): Boolean =
        withContext(Dispatchers.IO) {
            runCatching { block() }
                .onFailure { error -> Log.w(TAG, "$action failed for $roomJid", error) }
                .isSuccess
        }

    fun sanitizeInvitedRoomJid(rawRoom: String): String {
        return rawRoom.trim()
            .replaceFirst(Regex("^muc:", RegexOption.IGNORE_CASE), "")
            .trim()
            .substringBefore("(")
            .substringBefore("/")
            .trim()
    }

    /**
     * Records a snapshot for every occupant with a nickname and a known presence, and caches the
     * bare JIDs found along the way. A failure while iterating keeps the snapshots taken so far.
     */
    private fun seedRoomPresenceSnapshots(roomJid: String, muc: MultiUserChat) {
        val snapshots = occupantPresenceSnapshots.getOrPut(roomJid) { ConcurrentHashMap() }
        runCatching {
            muc.occupants.forEach { occupantJid ->
                val nickname = occupantJid.resourceOrEmpty.toString().takeIf { it.isNotBlank() } ?: return@forEach
                val presence = runCatching { muc.getOccupantPresence(occupantJid) }.getOrNull() ?: return@forEach
                val snapshot = buildPresenceSnapshot(muc, occupantJid.toString(), nickname, presence)
                snapshots[occupantJid.toString()] = snapshot
                snapshot.bareJid?.takeIf { it.isNotBlank() }?.let { bare ->
                    participantBareJidCache[occupantJid.toString()] = bare
                }
            }
        }
    }

    /**
     * Room JID mapped to typing nickname mapped to the SystemClock.elapsedRealtime time of that
     * user's last composing state.
     */
    val typingFlow: StateFlow<Map<String, Map<String, Long>>> get() = roomTyping

    /**
     * Sends one muc#admin affiliation change. For example, "none" for bob@host produces a query
     * containing item affiliation='none' jid='bob@host'. It returns true when an IQ reply arrives
     * within 10 s, and false on any error or when offline.
     */
    private suspend fun sendAffiliationChange(
        roomBareJid: EntityBareJid,
        targetBareJid: String,
        affiliation: String,
    ): Boolean = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext false
        try {
            // MUC admin request carrying a single affiliation item for the target
            val iq = object : IQ("query", "http://jabber.org/protocol/muc#admin") {
                override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                    xml.rightAngleBracket()
                    xml.halfOpenElement("item")
                    xml.attribute("affiliation", affiliation)
                    xml.attribute("jid", targetBareJid)
                    xml.closeEmptyElement()
                    return xml
                }
            }
            iq.type = IQ.Type.set
            iq.to = roomBareJid
            val stanza = conn.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000)
            stanza is IQ
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Invitations are stored through saveRoomInvitation in a coroutine, so the Smack listener
     * thread is not blocked.
     */
    private fun onMucInvite(
        sender: XMPPConnection,
        room: MultiUserChat,
        inviter: EntityJid,
        reason: String?,
        password: String?,
        message: Message,
        invite: MUCUser.Invite,
    ) {
        scope.launch {
            saveRoomInvitation(room, inviter, reason, password)
        }
    }

    /**
     * Entry point for every message stanza on a connection set up by setupMucManager. Stanzas from
     * a connection that is no longer current, or not authenticated, are ignored.
     */
    private fun onMucStanza(conn: AbstractXMPPConnection, stanza: Stanza) {
        if (connection !== conn || !conn.isAuthenticated) return

        if (stanza is Message) {
            // Encrypted inbox messages of any type are not handled here.
            if (EncryptedInboxMessage.isEncrypted(stanza)) {
                return
            }

            val xml = stanza.toXML(XmlEnvironment.EMPTY).toString()
            // Only captcha URLs on allowed hosts are extracted. A captcha message is never
            // processed as a room message, even when it raises no challenge.
            val captchaUrl = RoomJoinSupport.extractCaptchaUrl(
                xml = xml,
                body = stanza.body,
                allowedHosts = AppDefaults.ALLOWED_XMPP_DOMAINS,
            )
            if (captchaUrl != null) {
                val roomBare = stanza.from?.asBareJid()?.toString().orEmpty()
                val domain = roomBare.substringAfter('@', roomBare).removePrefix("conference.")
                if (domain in AppDefaults.ALLOWED_XMPP_DOMAINS && roomBare.lowercase() in pendingRoomJoins) {
                    _roomCaptchaChallenge.value = RoomCaptchaChallenge(
                        roomJid = roomBare,
                        verificationUrl = captchaUrl,
                        instructions = stanza.body,
                    )
                }
                // Captcha messages are never handled as regular room messages
                return
            }
        }

        if (stanza is Message && stanza.type == Message.Type.groupchat) {
            // Encrypted room messages go to captureEncryptedRoomMessage on the IO dispatcher and
            // skip the regular processing.
            if (stanza.hasExtension("room-encrypted", "selvitia:room-encrypted:1")) {
                scope.launch(Dispatchers.IO) {
                    captureEncryptedRoomMessage(conn, stanza)
                }
                return
            }
            val body = MessageTextContent.body(stanza)
            val subject = MessageTextContent.subject(stanza)
            val from = stanza.from ?: return
            val roomBareJid = from.asBareJid().toString()

            // The XHTML subject is updated on the listener thread before the processor is
            // launched, so a directory built afterwards sees it.
            if (subject != null) {
                val subjectHtml = extractSubjectHtml(stanza)
                if (subjectHtml != null) {
                    roomSubjectHtml[roomBareJid] = subjectHtml
                } else {
                    roomSubjectHtml.remove(roomBareJid)
                }
            }

            scope.launch {
                MucStanzaProcessor(this@XmppMucHandler, conn, stanza, from, roomBareJid, subject, body).process()
            }
        }
    }

    private fun onTypingStanza(
        conn: AbstractXMPPConnection,
        ownerBareJid: String,
        stanza: Stanza,
    ) {
        if (connection !== conn || ownerBareJid != getAuthenticatedUserJid() || !conn.isAuthenticated) return
        if (stanza !is Message || stanza.type != Message.Type.groupchat) return
        val from = stanza.from ?: return
        val roomBare = from.toString().substringBefore('/').lowercase()
        val sender = from.resourceOrEmpty.toString()
        if (sender.isBlank()) return
        val roomJid = runCatching { JidCreate.entityBareFrom(roomBare) }.getOrNull() ?: return
        val muc = joinedRooms[roomJid] ?: return
        val myNick = muc.nickname?.toString()
        if (myNick.equals(sender, ignoreCase = true)) return
        val state = ChatState.entries.firstOrNull {
            stanza.hasExtension(it.name, ChatStateManager.NAMESPACE)
        } ?: return
        val now = SystemClock.elapsedRealtime()
        val isActive = state == ChatState.composing
        val current = roomTyping.value.toMutableMap()
        val roomMap = current[roomBare]?.toMutableMap() ?: mutableMapOf()
        if (isActive) {
            if (roomMap.size >= 128 && sender !in roomMap) {
                return
            }
            if (current.size >= 128 && roomBare !in current) {
                return
            }
            roomMap[sender] = now
            current[roomBare] = roomMap
        } else {
            roomMap.remove(sender)
            if (roomMap.isEmpty()) current.remove(roomBare) else current[roomBare] = roomMap
        }
        roomTyping.value = current
    }

    /**
     * The room and target JIDs are parsed before runRoomAction, so a malformed JID throws to the
     * caller instead of returning false.
     */
    suspend fun banParticipant(roomJid: String, bareJid: String, reason: String?): Boolean {
        val roomBare = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val muc = joinedRooms[roomBare] ?: return false
        val targetBare = JidCreate.from(bareJid)
        return runRoomAction(roomJid, "banParticipant:$roomJid/$bareJid") {
            banParticipantAction(this, muc, targetBare, reason)
        }
    }

    /**
     * Cancels the shared join attempt, so every caller awaiting it in joinRoom gets a
     * cancellation.
     */
    fun cancelPendingRoomJoin(roomJid: String) {
        activeRoomJoins[normalizeRoomJid(roomJid)]?.cancel()
    }

    suspend fun changeNickname(roomJid: String, newNickname: String): Boolean = withContext(Dispatchers.IO) {
        changeNicknameAction(this@XmppMucHandler, roomJid, newNickname)
    }

    fun clear() {
        clearRuntimeRooms()
    }

    /**
     * Sends the owner extension's clear request. It returns true when an IQ reply arrives within
     * 10 s, and false when offline, on a bad JID, or on any failure.
     */
    suspend fun clearPrimaryOwnership(roomJid: String): Boolean = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext false
        val roomBare = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull()
            ?: return@withContext false
        runCatching {
            RoomOwnerIq.registerProvider()
            val iq = RoomOwnerIq.clearRequest()
            iq.type = IQ.Type.set
            iq.to = roomBare
            val stanza = conn.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000)
            stanza is IQ
        }.onFailure { error ->
            Log.w("XmppMucHandler", "Primary ownership clear failed for $roomJid", error)
        }.getOrDefault(false)
    }

    fun clearSessionPasswords() {
        sessionRoomPasswords.clear()
    }

    /**
     * Without a connection it returns an empty string. The manager's instance is used even for a
     * joined room, and its joined state is read before switching to IO.
     */
    suspend fun createRoom(roomJid: String, nickname: String): String {
        val conn = connection ?: return ""
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        val roomBareJid = JidCreate.entityBareFrom(normalizedRoomJid)
        val muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomBareJid)
        val joined = muc.isJoined
        return withContext(Dispatchers.IO) {
            createRoomAction(this@XmppMucHandler, muc, nickname, normalizedRoomJid, joined, roomBareJid)
        }
    }

    fun currentRoomNickname(roomJid: String): String? {
        return runCatching {
            val roomBare =
                JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            joinedRooms[roomBare]?.nickname?.toString()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    suspend fun destroyRoom(roomJid: String, reason: String): Boolean =
        withContext(Dispatchers.IO) {
            val roomBare =
                JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            // Rooms not joined here are not destroyed.
            val room = joinedRooms[roomBare] ?: return@withContext false

            // leaveRoom takes the room's membership lock, so the local cleanup waits for any
            // presence update that is holding it.
            try {
                // leaveRoom runs only if destroy succeeds; a failure is logged and reported as false.
                room.destroy(reason, null)
                leaveRoom(roomJid)
                true
            } catch (t: Throwable) {
                Log.e("XmppMucHandler", "Failed to destroy room: $roomJid", t)
                false
            }
        }

    fun dismissRoomCaptchaChallenge() {
        _roomCaptchaChallenge.value = null
    }

    /**
     * Sends pending encrypted room messages from the outbox, one message at a time, and records
     * a failed delivery when a dispatch throws.
     */
    suspend fun flushPendingEncryptedMessages(
        rooms: Set<String>? = null,
        retryMessageId: Long? = null,
        messageId: Long? = null
    ) {
        // Each precondition failure returns silently, leaving the outbox untouched for a later
        // flush.
        val dao = encryptedRoomOutboxDao ?: return
        val owner = getAuthenticatedUserJid() ?: return
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated || connection.user?.asBareJid()?.toString() != owner) return
        val keyStore = ProtectedKeyFileStore(getContext())
        val epochStore = RoomEpochDraftStore(keyStore)
        val encryptionKeys = EncryptionKeyRepository(keyStore)
        val draftCipher = EncryptedDraftCipher(keyStore)
        val localDeliveryFailure = getContext().getString(R.string.encrypted_message_unavailable)
        val store = RoomEncryptedOutboxStore(owner, dao, draftCipher, localDeliveryFailure) { roomJid ->
            // The incarnation of the room's active epoch; 0 (no epoch) makes staging fail.
            epochStore.active(owner, roomJid)?.incarnation ?: 0L
        }
        dao.holdUnboundDrafts(owner)
        // An explicit message id or retry id flushes just that message; otherwise up to 32 pending
        // ids come from the store.
        val candidates = when {
            messageId != null -> listOf(messageId)
            retryMessageId != null -> listOf(retryMessageId)
            else -> store.pendingIds(32)
        }
        // Messages whose attachments still wait for an upload go after the others
        val ordered = if (candidates.size <= 1) {
            candidates
        } else {
            // A draft that cannot be read counts as not waiting. Example: ids [7, 8, 9], where 8
            // still has an attachment without a URL, become [7, 9, 8].
            candidates.map { id ->
                id to runCatching {
                    store.readDraft(id).attachments.any { it.url == null }
                }.getOrDefault(false)
            }.sortedBy { it.second }.map { it.first }
        }
        // A change of session stops the whole flush, since this return leaves the function, and
        // not just the current message.
        ordered.forEach { id ->
            if (!flushPendingEncryptedMessagesLive(this, connection, owner)) {
                return
            }
            val key = owner to id
            if (!encryptedRoomInFlight.add(key)) return@forEach
            try {
                val entry = dao.read(owner, id) ?: return@forEach
                if (rooms != null && entry.roomJid !in rooms) return@forEach
                // A message already dispatched is sent again only when it is the explicit retry
                // target.
                val retryableDispatched = retryMessageId == id &&
                    entry.phase == RoomOutboxPhase.DISPATCHED
                if (entry.phase == RoomOutboxPhase.DISPATCHED && !retryableDispatched) return@forEach
                val message = chatMessageDao.findOwnedMessage(id, owner) ?: return@forEach
                if (message.isRetracted) return@forEach
                // The room must be parsed and joined. Otherwise the message is skipped and stays
                // in the outbox.
                val roomJid = runCatching { JidCreate.entityBareFrom(entry.roomJid) }.getOrNull()
                    ?: return@forEach
                val room = joinedRooms[roomJid]
                if (room == null || !room.isJoined) return@forEach
                val result = runCatching {
                    // A staged message must still match the room's active epoch incarnation. An
                    // incarnation of 0 skips that comparison. A mismatch throws and is recorded as
                    // a failed delivery.
                    if (entry.phase == RoomOutboxPhase.STAGED) {
                        val epoch = requireNotNull(epochStore.active(owner, entry.roomJid))
                        if (entry.incarnation != 0L && entry.incarnation != epoch.incarnation) {
                            throw IllegalArgumentException("room_outbox_identity_changed")
                        }
                        val draft = store.readDraft(id)
                        // Pending attachments are uploaded before dispatch. This needs the
                        // uploader passed to the constructor; requireNotNull throws when it is
                        // missing.
                        if (draft.attachments.isNotEmpty()) {
                            RoomEncryptedAttachmentUploader(
                                getContext(),
                                keyStore,
                                getAuthenticatedUserJid,
                                requireNotNull(uploadEncryptedRoomAttachment)
                            ).uploadPending(owner, id, store)
                        }
                    }
                    // Every check is repeated under the mutex, because uploads and other flushes
                    // may have changed the session, the room or the message in the meantime.
                    encryptedRoomDispatchMutex.withLock {
                        if (!flushPendingEncryptedMessagesLive(this, connection, owner)) return@withLock
                        val joined = joinedRooms[roomJid]
                        if (joined == null || !joined.isJoined) return@withLock
                        val latest = dao.read(owner, id) ?: return@withLock
                        if (latest.phase == RoomOutboxPhase.DISPATCHED && retryMessageId != id) return@withLock
                        val current = chatMessageDao.findOwnedMessage(id, owner)
                        if (current == null || current.isRetracted) return@withLock
                        val epoch = epochStore.active(owner, entry.roomJid) ?: return@withLock
                        val keys = encryptionKeys.current(owner) ?: return@withLock
                        // The packet is prepared with the room epoch and the account's current
                        // epoch and signing keys. A missing epoch or missing keys end the attempt
                        // without recording a failure.
                        store.prepare(id, epoch, keys.epoch, keys.signing)
                        val packet = store.beginDispatch(id)
                        // A session change after beginDispatch throws here, and the message is
                        // marked failed instead of being sent on another session.
                        check(flushPendingEncryptedMessagesLive(this, connection, owner))
                        // The message may have been retracted while the packet was prepared
                        val confirmed = chatMessageDao.findOwnedMessage(id, owner)
                        if (confirmed != null && !confirmed.isRetracted) {
                            connection.sendStanza(packet.toMessage())
                        }
                    }
                }
                val error = result.exceptionOrNull()
                if (error != null) {
                    // Cancellation is rethrown; any other error marks the message's stanza with a
                    // failure status and is reported.
                    if (error is CancellationException) throw error
                    chatMessageDao.setOutgoingAttemptState(
                        owner,
                        entry.roomJid,
                        entry.stanzaId,
                        OutgoingTransportDelivery.failureStatus(error)
                    )
                    reportError("encryptedRoomDispatch:${entry.roomJid}", error)
                }
            } finally {
                encryptedRoomInFlight.remove(key)
            }
        }
    }

    /** Re-sends pending outgoing group messages, limited to [rooms] when it is not null. */
    suspend fun flushPendingMessages(rooms: Set<String>?) {
        // Encrypted and non-joined rooms are skipped inside deliverPendingGroup, so this call may
        // leave some messages pending.
        val myJid = getAuthenticatedUserJid() ?: return
        chatMessageDao.getPendingOutgoing(myJid)
            .filter { it.isGroupChat && (rooms == null || it.contactJid in rooms) }
            .forEach { pending -> deliverPendingGroup(pending, null) }
    }

    /**
     * Forwarding private-message identity for a full room JID (`room@host/nick`).
     * Uses the [MultiUserChat] entry for the room's bare JID, only while that room is joined.
     */
    fun forwardingPrivateIdentity(fullJid: String): String? {
        return runCatching {
            val jid = JidCreate.entityFullFrom(fullJid)
            val muc = joinedRooms[jid.asEntityBareJid()] ?: return null
            if (!muc.isJoined) return null
            ForwardPrivateDestination.identity(muc, fullJid)
        }.getOrNull()
    }

    val joinedRoomsMap: Map<EntityBareJid, MultiUserChat>
        get() = joinedRooms

    /** Occupants of [roomJid], re-evaluated whenever the joined rooms change. */
    fun getOccupantsFlow(roomJid: String): Flow<List<EntityFullJid>> {
        // flatMapLatest restarts the selector each time the joined room list changes, and
        // distinctUntilChanged suppresses repeated equal occupant lists.
        val normalized = normalizeRoomJid(roomJid)
        return joinedRoomsJids
            .flatMapLatest { rooms -> flow { OccupantsFlowSelector(this@XmppMucHandler, normalized)(this, rooms) } }
            .distinctUntilChanged()
    }

    /** Primary owner of [roomJid]; null when the JID cannot be parsed. */
    internal suspend fun getPrimaryOwnership(roomJid: String): RoomOwnerIq? {
        val bare = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull() ?: return null
        return queryRoomPrimaryOwner(bare)
    }

    /** Room configuration data form. */
    suspend fun getRoomConfigurationForm(roomJid: String): DataForm? = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext null
        val bare = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // A room that is not joined still gets the manager's instance; a failure to fetch the form
        // is logged and gives null.
        val muc = joinedRooms[bare] ?: MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(bare)
        try {
            muc.getConfigurationForm()?.dataForm
        } catch (e: Throwable) {
            Log.w("XmppMucHandler", "Failed to get room config form for $roomJid: ${e.message}")
            null
        }
    }

    /** Disco#info lookup of a room; the name falls back to [toUsername] of the JID. */
    suspend fun getRoomDetails(roomJid: String): DiscoveredRoom? = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext null
        val disco = ServiceDiscoveryManager.getInstanceFor(connection)
        try {
            // Takes the name of the first identity. Any lookup failure, including a malformed JID,
            // gives null.
            val info = disco.discoverInfo(JidCreate.from(roomJid))
            val identity = info.identities.firstOrNull()
            DiscoveredRoom(
                roomJid,
                identity?.name ?: roomJid.toUsername(),
            )
        } catch (e: Throwable) {
            null
        }
    }

    /** Directory state of a room, created empty on first request. */
    fun getRoomDirectoryFlow(roomJid: String): Flow<RoomDirectory> {
        val normalized = normalizeRoomJid(roomJid)
        // The flow returned here is the same one later rebuilds and live updates write into, so it
        // can be collected before any data exists.
        return roomDirectoryFlows.getOrPut(normalized) { MutableStateFlow(RoomDirectory()) }.asStateFlow()
    }

    /**
     * Sends one [RoomListAuditIq] request to [roomJid] and waits for the result.
     * Fails when there is no authenticated connection.
     */
    suspend fun getRoomListAudit(roomJid: String, before: Long?): RoomListAuditIq = withContext(Dispatchers.IO) {
        // Throws when offline. An error reply or a missing reply within 10 s is thrown by
        // nextResultOrThrow.
        val connection = getConnection()?.takeIf { it.isAuthenticated } ?: error("room_audit_offline")
        val target = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        RoomListAuditIq.registerProvider()
        val request = RoomListAuditIq.request(before).apply {
            type = IQ.Type.get
            to = target
        }
        connection.createStanzaCollectorAndSend(request).nextResultOrThrow<RoomListAuditIq>(10000L)
    }

    /**
     * Lists occupant names from disco#items: each item's name, or the resource of its JID. Any
     * failure gives an empty list.
     */
    suspend fun getRoomOccupantList(roomJid: String): List<String> = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext emptyList()

        val discoManager = ServiceDiscoveryManager.getInstanceFor(connection)
        runCatching {
                val roomJid = JidCreate.from(roomJid)
                discoManager.discoverItems(roomJid).items.map { item ->
                    item.name ?: item.entityID.resourceOrEmpty.toString()
                }
            }
            .getOrElse { exception ->
                emptyList<String>()
            }
    }

    /**
     * Returns the number of items a disco#items query on the room reports,
     * or 0 when offline or when the query fails.
     */
    suspend fun getRoomOccupantsCount(roomJid: String): Int = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext 0

        val discoManager = ServiceDiscoveryManager.getInstanceFor(connection)
        runCatching {
                val jid = JidCreate.from(roomJid)
                val items = discoManager.discoverItems(jid)
                val count = items.items.size
                count
            }
            .getOrElse { 0 }
    }

    /**
     * Looks in order at the cache while it is unexpired, then the loaded directory's photo, and
     * only then queries the room owner. A photo taken from the directory is returned without being
     * cached.
     */
    suspend fun getRoomPhoto(roomJid: String): ByteArray? {
        val userJid = getAuthenticatedUserJid()
        if (userJid == null) {
            return null
        }
        val normalizedRoomJid = normalizeRoomJid(roomJid).lowercase()
        if (normalizedRoomJid.isBlank()) return null

        val cacheKey = "$userJid|$normalizedRoomJid"
        val now = System.currentTimeMillis()
        synchronized(roomPhotoCache) {
            roomPhotoCache.get(cacheKey)?.takeIf { it.expiresAt > now }?.let {
                return it.bytes
            }
        }

        roomDirectoryFlows[normalizedRoomJid]?.value?.let { directory ->
            if (directory.isLoaded) {
                directory.photoJpeg?.let { return it }
            }
        }

        // The semaphore caps concurrent owner queries at three, and the cache is checked again
        // once a permit is held.
        roomPhotoRequests.acquire()
        try {
            // Another request may have filled the cache while waiting for a permit
            synchronized(roomPhotoCache) {
                roomPhotoCache.get(cacheKey)?.takeIf { it.expiresAt > System.currentTimeMillis() }?.let {
                    return it.bytes
                }
            }

            val roomBareJid = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull()
            if (roomBareJid == null) return null

            // The owner query result, even a null photo, is cached for later calls and then read
            // back through peekRoomPhoto.
            val primaryOwner = queryRoomPrimaryOwner(roomBareJid)
            val photoBytes = primaryOwner?.photoJpeg
            rememberRoomPhoto(normalizedRoomJid, photoBytes)
            return peekRoomPhoto(normalizedRoomJid)
        } finally {
            roomPhotoRequests.release()
        }
    }

    /**
     * Keys are stored as normalizeRoomJid of the sender JID, so callers must pass the room JID in
     * that same form.
     */
    fun getRoomTypingFlow(roomJid: String): Flow<List<String>> {
        return roomTyping
            .map { map -> map[roomJid]?.keys?.toList() ?: emptyList() }
            .distinctUntilChanged()
    }

    /**
     * Throws when offline. The reply must arrive within 10 s, or nextResultOrThrow throws.
     */
    suspend fun getRoomVisitors(roomJid: String): RoomVisitorsIq = withContext(Dispatchers.IO){
        val connection = getConnection()
        if (connection == null || !connection.isAuthenticated) {
            error("room_visitors_offline")
        }
        val iqToMuc: EntityBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        RoomVisitorsIq.registerProvider()
        val iq = RoomVisitorsIq.request()
        iq.type = IQ.Type.get
        iq.to = iqToMuc
        connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(10000L)
    }

    /**
     * Normalizes the room JID and creates an empty log on first request.
     */
    fun getVisitLogFlow(roomJid: String): Flow<List<RoomVisitEvent>> =
        visitLogFlows
            .getOrPut(normalizeRoomJid(roomJid)) { MutableStateFlow(emptyList()) }
            .asStateFlow()

    // --- Room admin moderation ---

    /** Grants ADMIN affiliation to [bareJid] in [roomJid]. Returns true on success. */
    suspend fun grantAdmin(roomJid: String, bareJid: String): Boolean {
        // Parsing happens before runRoomAction, so a malformed JID throws to the caller, while a
        // failure of the grant itself returns false.
        val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val muc = joinedRooms[roomBareJid] ?: return false
        val targetJid = JidCreate.from(bareJid)
        return runRoomAction(
            roomJid,
            action = "grantAdmin:$roomJid/$bareJid",
            block = { muc.grantAdmin(targetJid) },
        )
    }

    /** Grants MEMBER affiliation to [bareJid] in [roomJid]. Returns true on success. */
    suspend fun grantMembership(roomJid: String, bareJid: String): Boolean {
        val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val muc = joinedRooms[roomBareJid] ?: return false
        val targetJid = JidCreate.from(bareJid)
        return runRoomAction(
            roomJid,
            action = "grantMembership:$roomJid/$bareJid",
            block = { muc.grantMembership(targetJid) },
        )
    }

    /** Grants OWNER affiliation to [bareJid] in [roomJid]. Returns true on success. */
    suspend fun grantOwnership(roomJid: String, bareJid: String): Boolean {
        val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val muc = joinedRooms[roomBareJid] ?: return false
        val targetJid = JidCreate.from(bareJid)
        return runRoomAction(
            roomJid,
            action = "grantOwnership:$roomJid/$bareJid",
            block = { muc.grantOwnership(targetJid) },
        )
    }

    /**
     * Invites only from a room that is currently joined. The invitee JID is normalized first, and
     * any failure is logged and gives false.
     */
    suspend fun inviteToRoom(roomJid: String, userJid: String, reason: String?): Boolean {
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val multiUserChat = joinedRooms[entityRoomJid]?.takeIf { it.isJoined } ?: return false

        return try {
            multiUserChat.invite(
                JidCreate.entityBareFrom(normalizeUserJid(userJid)),
                reason.orEmpty()
            )
            true
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to invite $userJid to $roomJid", t)
            false
        }
    }

    /**
     * Concurrent joins of the same room share one attempt. The task is created lazily, so a task
     * that loses the putIfAbsent race never runs. remove(key, task) clears only this call's own
     * entry.
     */
    suspend fun joinRoom(
        roomJid: String,
        username: String?,
        password: String? = null,
        persistPassword: Boolean = false,
    ): String = coroutineScope {
        val normalizedRoomJid = normalizeRoomJid(sanitizeInvitedRoomJid(roomJid))
        if (normalizedRoomJid.isBlank()) return@coroutineScope ""
        val task = async(start = CoroutineStart.LAZY) {
            // One join at a time per room, under the room's membership lock.
            RoomJoinTask(this@XmppMucHandler, normalizedRoomJid, username, password, persistPassword)(this).orEmpty()
        }
        // A join already in flight for the same room is awaited instead of starting another.
        val existing = activeRoomJoins.putIfAbsent(normalizedRoomJid, task)
        if (existing != null) {
            task.cancel()
            return@coroutineScope existing.await()
        }
        try {
            task.start()
            task.await()
        } finally {
            activeRoomJoins.remove(normalizedRoomJid, task)
        }
    }

    /**
     * Kicks by nickname, whereas banning works on the bare JID.
     */
    suspend fun kickParticipant(roomJid: String, nickname: String, reason: String?): Boolean {
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val multiUserChat = joinedRooms[entityRoomJid] ?: return false
        val participantNick = Resourcepart.from(nickname)
        return runRoomAction(roomJid, "kickParticipant:$roomJid/$nickname") {
            multiUserChat.kickParticipant(participantNick, reason.orEmpty())
        }
    }

    /**
     * Leaving holds the room's membership lock, so presence updates for the room cannot run during
     * it.
     */
    suspend fun leaveRoom(roomJid: String): Boolean {
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        if (normalizedRoomJid.isBlank()) return false
        val mutex = roomMembershipLocks.getOrPut(normalizedRoomJid) { Mutex() }
        return mutex.withLock { leaveRoomLocked(normalizedRoomJid) }
    }

    /**
     * Revokes voice and requests a directory refresh. Any failure gives false, but a missing room
     * or an unparsable nickname throws first.
     */
    suspend fun muteParticipant(roomJid: String, nickname: String): Boolean {
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val multiUserChat = joinedRooms[entityRoomJid] ?: return false
        val participantNick = Resourcepart.from(nickname)

        return try {
            multiUserChat.revokeVoice(participantNick)
            refreshRoomDirectory(normalizeRoomJid(roomJid))
            true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * The outgoing transport is reset with the old connection before the base class swaps it in.
     * Joins in flight are cancelled whenever the connection object changes.
     */
    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        val connectionChanged = connection != newConnection
        if (connectionChanged) {
            roomTyping.value = emptyMap()
            outgoingTransport.reset(connection)
            activeRoomJoins.values.forEach { it.cancel() }
        }
        super.onConnectionChanged(newConnection)
        // When the connection becomes null, room state, the captcha, pending joins and the
        // listener bookkeeping are all dropped, so a new connection gets fresh listeners.
        if (newConnection == null) {
            clearRuntimeRooms()
            _roomCaptchaChallenge.value = null
            pendingRoomJoins.clear()
            mucManagerListenerConnections.clear()
            typingListenerConnections.clear()
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // ROOM AVATAR
    // ═══════════════════════════════════════════════════════════════════

    fun peekRoomPhoto(roomJid: String): ByteArray? {
        // Returns cached bytes without checking their expiry, then falls back to the photo of the
        // room's directory.
        val accountKey = getAuthenticatedUserJid() ?: return null
        val key = normalizeRoomJid(roomJid).lowercase(Locale.ROOT)
        if (key.isBlank()) return null
        val photoCacheKey = "$accountKey|$key"
        synchronized(roomPhotoCache) {
            roomPhotoCache.get(photoCacheKey)?.bytes?.let { return it }
        }
        return roomDirectoryFlows[key]?.value?.photoJpeg
    }

    /**
     * Re-build the room directory (room photo + members) in the background
     * and overwrite the value kept in [roomDirectoryFlows]. Fire-and-forget:
     * a request made while a refresh is running is remembered in
     * [roomDirectoryRefreshPending].
     */
    fun refreshRoomDirectory(roomJid: String) {
        // Only one rebuild runs per room. Requests arriving during a run set the pending flag, and
        // completion starts a single follow-up while the scope is active.
        val bare = normalizeRoomJid(roomJid)
        if (bare.isBlank()) return
        val flow = roomDirectoryFlows.getOrPut(bare) {
            MutableStateFlow(RoomDirectory())
        }
        synchronized(roomDirectoryJobs) {
            if (roomDirectoryJobs[bare]?.isActive == true) {
                roomDirectoryRefreshPending.add(bare); return
            }
            synchronized(flow) { flow.value = flow.value.copy(isLoading = true, loadError = null) }
            val job = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    // The live version captured before the build tells whether
                    // publishLiveOccupants wrote newer occupant lists during the slow network
                    // queries.
                    val liveVersion = liveOccupantVersions[bare] ?: 0L
                    val fresh = buildRoomDirectory(bare)
                        ?: throw IllegalStateException("XMPP connection is not available")
                    val currentPhoto = flow.value.photoJpeg
                    val freshPhoto = fresh.photoJpeg
                    // Example: the owner answered with bytes, so those are used. The owner
                    // answered with no photo but a known JID, so the photo is cleared. The owner
                    // query gave nothing, so the current photo is kept.
                    val photo = if (freshPhoto != null || fresh.primaryOwnerJid != null) {
                        if (freshPhoto != null) {
                            if (currentPhoto == null || !currentPhoto.contentEquals(freshPhoto)) freshPhoto
                            else currentPhoto
                        } else null
                    } else currentPhoto
                    rememberRoomPhoto(bare, photo)
                    synchronized(flow) {
                        val current = flow.value
                        val freshIsCurrentOccupancy =
                            (liveOccupantVersions[bare] ?: 0L) == liveVersion
                        // Every directory field is taken from the rebuild. The occupant lists are
                        // the exception: they stay the live ones when the version moved during the
                        // build.
                        flow.value = fresh.copy(
                            participants = if (freshIsCurrentOccupancy) fresh.participants
                            else current.participants,
                            visitors = if (freshIsCurrentOccupancy) fresh.visitors
                            else current.visitors,
                            photoJpeg = photo,
                            isLoaded = true,
                            isLoading = false,
                            loadError = null
                        )
                    }
                } catch (error: CancellationException) { throw error }
                catch (error: Exception) {
                    // On failure, the occupant lists are emptied and the error text is kept for
                    // display. Other directory fields stay as they were.
                    android.util.Log.w("XmppMucHandler", "Failed to refresh room directory for $bare", error)
                    synchronized(flow) {
                        flow.value = flow.value.copy(
                            visitors = emptyList(),
                            participants = emptyList(),
                            isLoading = false,
                            loadError = describeActionError(error)
                        )
                    }
                }
            }
            // The job is stored under the lock before it starts, so a concurrent call sees it as
            // active.
            roomDirectoryJobs[bare] = job
            // Run a refresh that was requested while this one was running.
            job.invokeOnCompletion {
                synchronized(roomDirectoryJobs) {
                    if (roomDirectoryJobs[bare] === job) roomDirectoryJobs.remove(bare)
                    if (roomDirectoryRefreshPending.remove(bare) &&
                        scope.isActive
                    ) refreshRoomDirectory(bare)
                }
            }
            job.start()
        }
    }

    /**
     * Drop a room from the local "saved groups" list.
     */
    suspend fun removeSavedRoom(roomJid: String) {
        // Removes the saved room entry for the current account only; with no authenticated account
        // nothing is removed.
        val me = getAuthenticatedUserJid() ?: return
        savedRoomDao.deleteSavedRoom(normalizeRoomJid(roomJid), me)
    }

    /**
     * Mark an own outgoing group message PENDING again and send it anew.
     */
    suspend fun retryOutgoing(message: ChatMessage) {
        // Only this user's own outgoing messages, and never a retracted one.
        if (!message.isSentByMe || message.isRetracted ||
            message.ownerJid != getAuthenticatedUserJid()
        ) return
        // A message without a stanza id cannot be matched to its row and is left as it is.
        val stanzaId = message.stanzaId ?: return
        chatMessageDao.setOutgoingAttemptState(
            message.ownerJid, message.contactJid, stanzaId, MessageStatus.PENDING
        )
        val pending = message.copy(status = MessageStatus.PENDING)
        deliverPendingGroup(pending, null)
    }

    // ================================================================
    //  Admin actions (owner/admin of a room)
    // ================================================================

    /** false when the room is not joined, otherwise the result of [runRoomAction]. */
    suspend fun revokeAdmin(roomJid: String, bareJid: String): Boolean {
        // Revoking admin needs an entity bare JID, so a full JID or domain JID throws before the
        // action runs.
        val muc = joinedRooms[JidCreate.entityBareFrom(normalizeRoomJid(roomJid))] ?: return false
        val affected = JidCreate.entityBareFrom(bareJid)
        return runRoomAction(roomJid, "revokeAdmin:$roomJid/$bareJid") {
            muc.revokeAdmin(affected)
        }
    }

    suspend fun revokeMembership(roomJid: String, bareJid: String): Boolean {
        val muc = joinedRooms[JidCreate.entityBareFrom(normalizeRoomJid(roomJid))] ?: return false
        val affected: Jid = JidCreate.from(bareJid)
        return runRoomAction(roomJid, "revokeMembership:$roomJid/$bareJid") {
            muc.revokeMembership(affected)
        }
    }

    suspend fun revokeOwnership(roomJid: String, bareJid: String): Boolean {
        val muc = joinedRooms[JidCreate.entityBareFrom(normalizeRoomJid(roomJid))] ?: return false
        val affected: Jid = JidCreate.from(bareJid)
        return runRoomAction(roomJid, "revokeOwnership:$roomJid/$bareJid") {
            muc.revokeOwnership(affected)
        }
    }

    /**
     * The caller's operation object is changed in place: its type becomes set or get and its
     * target the normalized room. The method throws when offline or when no reply arrives within
     * 10 s.
     */
    suspend fun roomAnnouncements(
        roomJid: String,
        operation: RoomAnnouncementIq,
        isWrite: Boolean
    ): RoomAnnouncementIq {
        return withContext(Dispatchers.IO) {
            val connection = getConnection()
            if (connection == null || !connection.isAuthenticated) {
                error("room_announcements_offline")
            }

            RoomAnnouncementIq.registerProvider()
            operation.type = if (isWrite) IQ.Type.set else IQ.Type.get
            operation.to = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))

            connection.createStanzaCollectorAndSend(operation).nextResultOrThrow(10000)
        }
    }

    /**
     * Handles MUC (Multi-User Chat) room management.
     */

    /** Saves a room (bookmark) to local storage */
    suspend fun saveRoom(roomJid: String, roomName: String?) {
        // Without a name, the saved room is named from the JID via toUsername. Storage errors are
        // logged and not thrown.
        val normalizedRoomJid = normalizeRoomJid(roomJid).trim()
        if (normalizedRoomJid.isBlank()) return

        val currentUserId = getAuthenticatedUserJid() ?: return
        try {
            val roomNameToSave = roomName?.takeIf { it.isNotBlank() } ?: normalizedRoomJid.toUsername()
            val room = SavedRoom(
                roomJid = normalizedRoomJid,
                ownerJid = currentUserId,
                roomName = roomNameToSave
            )
            savedRoomDao.insertSavedRoom(room)
        } catch (e: Throwable) {
            Log.e("XmppMucHandler", "Failed to save room: $normalizedRoomJid", e)
        }
    }

    /**
     * Stores the message locally as PENDING, runs onPersisted, then tries to send it. Without an
     * account it returns quietly when expectedOwner is null and throws otherwise. An expectedOwner
     * that differs from the current account fails the check.
     */
    suspend fun sendGroupMessage(
        roomJid: String,
        body: String,
        replyTo: ChatMessage? = null,
        stableId: String? = null,
        album: MediaAlbumExtension? = null,
        expectedOwner: String? = null,
        forwarded: Boolean = false,
        forwardedMedia: List<String> = emptyList(),
        forwardAttribution: ForwardAttribution? = null,
        forwardedSticker: Boolean = false,
        actionButtons: List<MessageAction> = emptyList(),
        onPersisted: suspend () -> Unit = {},
    ) {
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        val currentAuthenticatedJid = getAuthenticatedUserJid()
        if (currentAuthenticatedJid == null) {
            if (expectedOwner == null) return
            error("not_authenticated")
        }
        check(expectedOwner == null || expectedOwner == currentAuthenticatedJid)
        val identity = currentAuthenticatedJid
        // A retried send reuses its stable id: resend the stored message instead of inserting a new one.
        stableId?.let { id ->
            val existing = chatMessageDao.findDirectionalStanza(
                owner = identity,
                conversation = normalizedRoomJid,
                stanzaId = id,
                outgoing = true,
            )
            // An existing row with this id is never inserted again. It is resent only when it is
            // not retracted and still pending or failed.
            if (existing != null) {
                if (!existing.isRetracted &&
                    existing.status in setOf(MessageStatus.PENDING, MessageStatus.FAILED)
                ) {
                    deliverPendingGroup(existing, replyTo?.stanzaId)
                }
                return
            }
        }
        val senderNickname = currentRoomNickname(normalizedRoomJid)
        val messageId = stableId ?: UUID.randomUUID().toString().replace("-", "")
        val actionsXml = actionButtons.takeIf { it.isNotEmpty() }?.let {
            // Action XML uses the local part of the account JID, e.g. "alice" for "alice@host".
            MessageActionDraftWire.xml(it, identity.substringBefore('@'), messageId)
        }
        // Attribution XML is kept only for forwarded messages; without a parsed attribution, a
        // bare forwarded-message marker is used.
        val attributionXml = (
            forwardAttribution?.extension()?.toXML(XmlEnvironment.EMPTY)?.toString()
                ?: "<forwarded-message xmlns='urn:selvitia:forward:1'/>"
            ).takeIf { forwarded }
        val stickerXml = if (!forwardedSticker) null else {
            StickerExtension(null).toXML(XmlEnvironment.EMPTY).toString()
        }
        val albumXml = album?.toXML(XmlEnvironment.EMPTY)?.toString()
        val replyXml = MessageReplyExtension.from(replyTo)?.toXML(XmlEnvironment.EMPTY)?.toString()
        val rawRelatedMedia = if (forwarded) forwardedMedia else emptyList()
        // Up to 15 distinct URLs, escaped as XML text, are stored as out-of-band elements after
        // the other extensions.
        val relatedMedia = rawRelatedMedia.distinct().take(15)
            .joinToString("") { url ->
                "<x xmlns='jabber:x:oob'><url>${StringUtils.escapeForXmlText(url)}</url></x>"
            }
        val extensionsXml = listOfNotNull(actionsXml, attributionXml, stickerXml, albumXml, replyXml)
            .joinToString("") + relatedMedia
        val localMessage = ChatMessage(
            ownerJid = identity,
            contactJid = normalizedRoomJid,
            body = body,
            timestamp = System.currentTimeMillis(),
            isSentByMe = true,
            status = MessageStatus.PENDING,
            stanzaId = messageId,
            isGroupChat = true,
            senderNickname = senderNickname,
            rawXml = extensionsXml.ifEmpty { null },
            participantJid = identity,
            replyToId = replyTo?.id,
            replyToNickname = replyTo?.senderNickname?.takeIf { it.isNotBlank() }
                ?: if (replyTo?.isSentByMe == true) senderNickname else null,
            replyToBody = replyTo?.body,
        )
        chatMessageDao.insertMessage(localMessage)
        onPersisted()
        deliverPendingGroup(localMessage, replyTo?.stanzaId)
    }

    /**
     * Submits the room configuration form. When multi-value fields were cleared,
     * the submission is built from the base form and sent as a MUCOwner IQ
     * instead of going through [MultiUserChat.sendConfigurationForm].
     */
    suspend fun sendRoomConfigurationForm(
        roomJid: String,
        baseForm: DataForm,
        form: FillableForm,
        clearedMultiFields: Set<String>
    ) = withContext(Dispatchers.IO) {
        // Throws when offline; a room that is not joined is rejoined through
        // joinRoomWithPreferences before the form is sent.
        val connection = getConnection()
            ?: throw IllegalStateException(context.getString(R.string.connection_disconnected))

        val cleanJid = normalizeRoomJid(roomJid)
        val entityJid = JidCreate.entityBareFrom(cleanJid)
        val muc = joinedRooms[entityJid] ?: MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(entityJid)

        try {
            if (!muc.isJoined) {
                Log.w("XmppMucHandler", "MUC not joined, attempting to join for config...")
                val restored = joinRoomWithPreferences(roomJid)
                if (restored.isNullOrBlank()) {
                    throw IllegalStateException("Could not restore room membership before updating configuration")
                }
            }

            // Without cleared fields the form goes through Smack. Otherwise the reconciled form is
            // sent in a MUCOwner set IQ with a 10 s reply limit.
            if (clearedMultiFields.isEmpty()) {
                muc.sendConfigurationForm(form)
            } else {
                val reconciledForm = roomConfigSubmissionWithClearedFields(
                    baseForm,
                    form,
                    clearedMultiFields
                )
                val request = MUCOwner().apply {
                    to = entityJid
                    type = IQ.Type.set
                    addExtension(reconciledForm)
                }
                connection.createStanzaCollectorAndSend(request).nextResultOrThrow(10_000L)
            }
            refreshRoomDirectory(roomJid)
        } catch (e: Exception) {
            android.util.Log.e("XmppMucHandler", "Failed to send room config for $roomJid", e)
            throw e
        }
    }

    /**
     * Returns the session password remembered for the room, or null.
     */
    fun sessionRoomPassword(roomJid: String): String? = sessionRoomPasswords[normalizeRoomJid(roomJid)]

    /**
     * Installs the invitation and message listeners once per connection. Auto-join on reconnect is
     * turned off, so rooms are rejoined only through this class.
     */
    fun setupMucManager() {
        val connection = getConnection() ?: return
        if (!mucManagerListenerConnections.add(connection)) return
        val mucManager = MultiUserChatManager.getInstanceFor(connection)

        // Set auto-join to false
        mucManager.setAutoJoinOnReconnect(false)

        // Room invitations are stored and notified (saveRoomInvitation)
        mucManager.addInvitationListener(::onMucInvite)
        connection.addAsyncStanzaListener(
            { stanza -> onMucStanza(connection, stanza) },
            StanzaTypeFilter.MESSAGE
        )
    }

    fun setupTypingTracker() {
        val connection = getConnection() ?: return
        val localJid = getAuthenticatedUserJid() ?: return
        // The cleanup loop runs for the life of the scope and replaces the map only when an entry
        // actually expired.
        if (!typingTickerStarted) {
            typingTickerStarted = true
            scope.launch {
                while (true) {
                    delay(TYPING_TICK_MS)
                    val now = SystemClock.elapsedRealtime()
                    roomTyping.update { typing ->
                        val cleaned = typing
                            .mapValues { (_, users) ->
                                users.filterValues { ts -> (now - ts) < TYPING_ACTIVE_MS }
                            }
                            .filterValues { it.isNotEmpty() }
                        // Keeps the current map when nothing was removed, so collectors see no new
                        // value on idle ticks.
                        if (cleaned != typing) cleaned else typing
                    }
                }
            }
        }
        if (!typingListenerConnections.add(connection)) return
        // A synchronous listener, so typing updates are applied in stanza order on Smack's
        // processing thread.
        connection.addSyncStanzaListener({ stanza ->
            val msg = stanza as? Message ?: return@addSyncStanzaListener
            if (msg.type != Message.Type.groupchat) return@addSyncStanzaListener

            val from = try { msg.from?.toString() } catch (_: Exception) { null } ?: return@addSyncStanzaListener
            val roomJid = normalizeRoomJid(from)
            // Only "composing" marks the sender as typing and refreshes their timestamp.
            if (msg.extensions.any { it is ChatStateExtension && it.chatState?.name == "composing" }) {
                val fullParts = from.split("/", limit = 2)
                if (fullParts.size != 2) return@addSyncStanzaListener
                val nick = fullParts[1]
                // The sender's nickname is compared with this account's nickname in the room,
                // ignoring case, so one's own typing is never shown.
                if (nick.equals(currentRoomNickname(fullParts[0]), ignoreCase = true)) return@addSyncStanzaListener // ignore self
                val nowTs = SystemClock.elapsedRealtime()
                val current = roomTyping.value[roomJid]?.toMutableMap() ?: mutableMapOf()
                current[nick] = nowTs
                roomTyping.value = roomTyping.value.toMutableMap().apply { this[roomJid] = current }
                // Schedule immediate cleanup after TTL for snappier UI
                scope.launch {
                    delay(TYPING_ACTIVE_MS)
                    val nowAfterDelay = SystemClock.elapsedRealtime()
                    roomTyping.update { map ->
                        val users = map[roomJid] ?: return@update map
                        val ts = users[nick] ?: return@update map
                        // Removes the nick only if no newer composing state has arrived
                        // since this coroutine was scheduled, because a refresh resets the timestamp
                        // and keeps the entry alive.
                        if (nowAfterDelay - ts < TYPING_ACTIVE_MS) return@update map
                        val mutableUsers = users.toMutableMap()
                        mutableUsers.remove(nick)
                        val updated = map.toMutableMap()
                        if (mutableUsers.isEmpty()) updated.remove(roomJid) else updated[roomJid] = mutableUsers
                        updated
                    }
                }
            }
        }, StanzaTypeFilter(Message::class.java))
    }

    /**
     * Sends the owner extension's transfer to the new owner. It returns true when an IQ reply
     * arrives within 10 s; other outcomes are logged and give false.
     */
    suspend fun transferPrimaryOwnership(roomJid: String, newOwnerBareJid: String): Boolean = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext false
        val roomEntity = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull()
            ?: return@withContext false
        runCatching {
            RoomOwnerIq.registerProvider()
            val iq = RoomOwnerIq(newOwnerBareJid)
            iq.type = IQ.Type.set
            iq.to = roomEntity
            val response: Stanza = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(10_000L)
            response is IQ
        }.onFailure { error ->
            android.util.Log.w("XmppMucHandler", "Primary ownership transfer failed for $roomJid", error)
        }.getOrDefault(false)
    }

    suspend fun unbanParticipant(roomJid: String, bareJid: String): Boolean {
        val roomEntity = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull() ?: return false
        // A false result from sendAffiliationChange fails the check, so runRoomAction reports the
        // unban as failed.
        return runRoomAction(roomJid, "unbanParticipant:$roomJid/$bareJid") { check(sendAffiliationChange(roomEntity, bareJid, "none")) }
    }

    /**
     * Grants voice and requests a directory refresh. Any failure gives false, but a missing room
     * or a malformed room JID throws first.
     */
    suspend fun unmuteParticipant(roomJid: String, nickname: String): Boolean {
        val cleanJid = normalizeRoomJid(roomJid)
        val muc = joinedRooms[JidCreate.entityBareFrom(cleanJid)] ?: return false
        val nick = Resourcepart.from(nickname)
        return runCatching {
            muc.grantVoice(nick)
            refreshRoomDirectory(cleanJid)
            true
        }.getOrDefault(false)
    }

    /**
     * تحديث حالة الوجود (المتاح/مشغول) لجميع الغرف المنضم إليها حالياً
     * يضمن أن زملاءك في الغرف يرون تغيير حالتك في الوقت الفعلي
     */
    fun updateJoinedRoomPresence(mode: Presence.Mode, status: String) {
        // Each joined room is updated in its own IO coroutine under its membership lock. Failures
        // are logged per room and do not stop the others.
        joinedRooms.forEach { (jid, mucChat) ->
            if (mucChat.isJoined) {
                scope.launch(Dispatchers.IO) {
                    runCatching {
                        val key = jid.toString()
                        roomMembershipLocks.getOrPut(key) { Mutex() }.withLock {
                            // Pointer-identity: skip if the room has been left or
                            // rejoined while the lock was pending.
                            if (joinedRooms[jid] === mucChat && mucChat.isJoined) {
                                mucChat.changeAvailabilityStatus(status, mode)
                                refreshRoomDirectory(key)
                            }
                        }
                    }.onFailure { e ->
                        Log.e("XmppMucHandler", "Failed to update room presence: $jid", e)
                    }
                }
            }
        }
    }

    /**
     * تغيير أو إزالة صورة الغرفة (XEP-0153 vCard)
     * @param roomJid JID الغرفة
     * @param jpeg بيانات صورة JPEG المربعة، أو مصفوفة فارغة لإزالة الصورة
     * @return true إذا نجح الطلب، false غير ذلك
     */
    suspend fun updateRoomPhoto(roomJid: String, jpeg: ByteArray): Boolean = withContext(Dispatchers.IO) {
        // An empty array sends a vCard without an avatar. The set IQ goes to the room's bare JID,
        // and only rooms in joinedRooms are updated.
        try {
            val connection = connection ?: return@withContext false

            val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            if (joinedRooms[roomBareJid] == null) return@withContext false

            // The room's vCard is addressed to the room itself, not to the own account.
            val mucVCard = VCard()
            mucVCard.to = roomBareJid
            mucVCard.type = IQ.Type.set
            if (jpeg.isNotEmpty()) {
                mucVCard.setAvatar(jpeg, "image/jpeg")
            }
            connection.createStanzaCollectorAndSend(mucVCard).nextResultOrThrow<IQ>()
            true
        } catch (e: Exception) {
            Log.e("XmppMucHandler", "Failed to update room photo", e)
            false
        }
    }

    /**
     * تغيير موضوع الغرفة
     */
    suspend fun updateRoomSubject(
        roomJid: String,
        subject: String,
        expectedAccount: String? = null,
        expectedConnection: AbstractXMPPConnection? = null
    ) = withContext(Dispatchers.IO) {
        // Throws when offline or without an account, and fails unless the room is joined here.
        val connection = requireNotNull(connection)
        val authenticatedUser = requireNotNull(getAuthenticatedUserJid())

        // Fails unless the same authenticated session is still current.
        fun requireCoherentSession() {
            check(
                this@XmppMucHandler.connection === connection &&
                    connection.isAuthenticated &&
                    getAuthenticatedUserJid() == authenticatedUser &&
                    (expectedAccount == null || expectedAccount == authenticatedUser) &&
                    (expectedConnection == null || expectedConnection === connection)
            )
        }

        requireCoherentSession()
        val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val mucChat = joinedRooms[roomBareJid]
            ?: error(context.getString(R.string.connection_disconnected))
        // Subjects larger than 32768 bytes in UTF-8 are refused before anything is sent.
        require(subject.toByteArray(Charsets.UTF_8).size <= 32768) { "Room subject is too large" }

        // The session is checked again right before and after the subject change, so a change made
        // on a replaced session fails instead of updating local state.
        requireCoherentSession()
        mucChat.changeSubject(subject)
        requireCoherentSession()
        // The stored XHTML subject is dropped, so the rebuilt directory shows the new plain
        // subject and not the old formatted one.
        roomSubjectHtml.remove(roomBareJid.toString())
        refreshRoomDirectory(roomJid)
    }

    /**
     * An occupant's presence as last seen, compared against new presences to detect real changes.
     * fullJid holds the occupant's real JID when known.
     */
    data class OccupantPresenceSnapshot(
        val nickname: String,
        val fullJid: String?,
        val bareJid: String?,
        val presenceType: String,
        val presenceMode: String,
        val statusText: String,
        val role: String,
        val affiliation: String
    ) {
        /**
         * Only type, mode and status text count as a presence change; role, affiliation or JID
         * changes alone return false.
         */
        fun hasPresenceChange(other: OccupantPresenceSnapshot): Boolean {
            return presenceType != other.presenceType ||
                presenceMode != other.presenceMode ||
                statusText != other.statusText
        }

        /**
         * One "key=value" line per field. Example:
         * "presenceType=available\npresenceMode=away\nrole=participant\naffiliation=member\n". The
         * realJid and statusText lines are added only when those fields are present.
         */
        fun toMessageDetails(): String {
            return buildString {
                append("presenceType=$presenceType\n")
                append("presenceMode=$presenceMode\n")
                append("role=$role\n")
                append("affiliation=$affiliation\n")
                if (!fullJid.isNullOrBlank()) {
                    append("realJid=$fullJid\n")
                }
                if (statusText.isNotBlank()) {
                    append("statusText=$statusText\n")
                }
            }
        }
    }

    /** Cached room photo bytes and the time at which they expire. */
    data class PhotoCacheEntry(
        val bytes: ByteArray?,
        val expiresAt: Long
    )
}

/** Whether the session a flush of encrypted room messages started on is still the live one. */
private fun flushPendingEncryptedMessagesLive(handler: XmppMucHandler, connection: AbstractXMPPConnection, owner: String): Boolean =
    handler.getConnection() === connection && connection.isAuthenticated && handler.getAuthenticatedUserJid() == owner
