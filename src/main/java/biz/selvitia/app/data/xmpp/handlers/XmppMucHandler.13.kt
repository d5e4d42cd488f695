package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import android.util.LruCache
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.model.RoomDirectory
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

class XmppMucHandler(
    val getAuthenticatedUserJid: () -> String?,
    val normalizeRoomJid: (String) -> String,
    private val normalizeUserJid: (String) -> String,
    private val outgoingTransport: OutgoingTransportDelivery
) : XmppBaseHandler() {

    companion object {
        private const val TAG = "XmppMucHandler"
    }

    internal val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    internal val roomMembershipLocks = ConcurrentHashMap<String, Mutex>()
    private val pendingRoomJoins = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
    private val mucManagerListenerConnections =
        Collections.newSetFromMap(ConcurrentHashMap<AbstractXMPPConnection, Boolean>())
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    private val typingListenerConnections =
        Collections.newSetFromMap(ConcurrentHashMap<AbstractXMPPConnection, Boolean>())
    private val roomDirectoryFlows = ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    private val roomPhotoCache: LruCache<String, PhotoCacheEntry>
    private val activeRoomJoins = ConcurrentHashMap<String, Deferred<String>>()

    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)

    suspend fun inviteToRoom(roomJid: String, userJid: String, reason: String?): Boolean {
        // A malformed room JID throws here, before the try, so it reaches the caller instead of
        // returning false.
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Invites require a room that is both tracked and still joined.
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

    suspend fun joinRoom(
        roomJid: String,
        nickname: String?,
        password: String?,
        ownerProtectedConfirmed: Boolean
    ): String = coroutineScope {
        val normalizedRoomJid = normalizeRoomJid(sanitizeInvitedRoomJid(roomJid))
        // A room JID that sanitizes to blank returns an empty result without starting a join.
        if (normalizedRoomJid.isBlank()) return@coroutineScope ""
        val task = async(start = CoroutineStart.LAZY) {
            joinRoomInternal(normalizedRoomJid, nickname, password, ownerProtectedConfirmed)
        }
        // A join already in flight for the same room is awaited instead of starting another.
        val existing = activeRoomJoins.putIfAbsent(normalizedRoomJid, task)
        if (existing != null) {
            // The lazy task was never started, so cancelling it only discards it and the caller
            // shares the result of the join already in the map.
            task.cancel()
            return@coroutineScope existing.await()
        }
        try {
            task.start()
            task.await()
        } finally {
            // Two-argument remove clears the entry only while it still maps to this task, so a
            // newer join for the same room is left in place.
            activeRoomJoins.remove(normalizedRoomJid, task)
        }
    }

    private suspend fun joinRoomInternal(
        roomJid: String,
        nickname: String?,
        password: String?,
        confirmedOwnerProtectedHardReset: Boolean
    ): String = coroutineScope {
        val conn = connection
        if (conn == null || !conn.isAuthenticated) {
            Result.CONNECTION
        } else {
            // The room is marked pending before listeners are refreshed and stays marked until the
            // finally block, whatever the outcome.
            pendingRoomJoins += roomJid
            try {
                refreshMucMessageListener(conn)
                refreshMucTypingListener(conn)

                val multiUserChat = ensureJoinedContext(
                    connection = conn,
                    roomJid = roomJid,
                    nickname = nickname,
                    password = password
                )
                val outcome = joinRoomWithRecovery(
                    roomJid = roomJid,
                    nickname = nickname,
                    password = password,
                    multiUserChat = multiUserChat,
                    confirmedOwnerProtectedHardReset = confirmedOwnerProtectedHardReset
                )
                when (outcome) {
                    RoomJoinOutcome.Success, RoomJoinOutcome.AlreadyJoined -> {
                        // Local history is loaded before offline bursts are applied; the archive
                        // is fetched only when neither supplied history.
                        val historyIdsAlreadyStored = loadRoomHistoryIntoLocalCache(roomJid)
                        val burstApplied = applyPendingRoomOfflineBursts(roomJid)
                        when {
                            // AlreadyJoined takes precedence, so a rejoin reports ALREADY_JOINED
                            // even when history was found locally.
                            outcome == RoomJoinOutcome.AlreadyJoined -> {
                                Result.ALREADY_JOINED
                            }

                            historyIdsAlreadyStored -> {
                                Result.SUCCESS
                            }

                            burstApplied -> {
                                Log.i(TAG, "Joined room $roomJid and applied MAM history via offline burst")
                                Result.SUCCESS
                            }

                            else -> {
                                val archiveLoaded = loadRoomArchiveIntoLocalCache(
                                    connection = conn,
                                    roomJid = roomJid,
                                    multiUserChat = multiUserChat
                                )
                                if (archiveLoaded) {
                                    Log.i(TAG, "Joined room $roomJid and applied MAM archive to local cache")
                                } else {
                                    Log.w(TAG, "Joined room $roomJid but local room history sync failed")
                                }
                                Result.SUCCESS
                            }
                        }
                    }

                    RoomJoinOutcome.AuthFailure -> Result.AUTH
                    RoomJoinOutcome.Timeout -> Result.TIMEOUT
                    RoomJoinOutcome.ConnectionFailure -> Result.CONNECTION
                    RoomJoinOutcome.Error -> Result.JOIN_ERROR
                }
            } catch (t: Throwable) {
                Log.e(TAG, "Room join failed for $roomJid", t)
                Result.JOIN_ERROR
            } finally {
                pendingRoomJoins -= roomJid
            }
        }
    }

    suspend fun kickParticipant(roomJid: String, nickname: String, reason: String?): Boolean {
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val multiUserChat = joinedRooms[entityRoomJid] ?: return false
        // An invalid nickname throws here, outside runRoomAction.
        val participantNick = Resourcepart.from(nickname)
        return runRoomAction(roomJid, "kickParticipant:$roomJid/$nickname") {
            multiUserChat.kickParticipant(participantNick, reason.orEmpty())
        }
    }

    suspend fun leaveRoom(roomJid: String): Boolean {
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        if (normalizedRoomJid.isBlank()) return false
        // One mutex per normalized room JID is created on first use and kept, so leaves of the
        // same room run one at a time.
        val mutex = roomMembershipLocks.getOrPut(normalizedRoomJid) { Mutex() }
        return mutex.withLock { leaveRoomLocked(normalizedRoomJid) }
    }

    suspend fun muteParticipant(roomJid: String, nickname: String): Boolean {
        val entityRoomJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        val multiUserChat = joinedRooms[entityRoomJid] ?: return false
        val participantNick = Resourcepart.from(nickname)

        return try {
            multiUserChat.revokeVoice(participantNick)
            // The directory is refreshed so the revoked voice shows up in the room's participant
            // list.
            refreshRoomDirectory(normalizeRoomJid(roomJid))
            true
        } catch (e: Throwable) {
            false
        }
    }

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        // This compares against the old connection before super replaces it, so reset() below also
        // receives the old one.
        val connectionChanged = connection != newConnection
        if (connectionChanged) {
            roomTyping.value = emptyMap()
            outgoingTransport.reset(connection)
            // In-flight joins are bound to the old connection; cancelling them makes waiting
            // callers fail instead of joining on a stale session.
            activeRoomJoins.values.forEach { it.cancel() }
        }
        super.onConnectionChanged(newConnection)
        // Per-connection listener bookkeeping is cleared only on disconnect; a swap to another
        // connection keeps it.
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
        val accountKey = getAuthenticatedUserJid() ?: return null
        // Lowercasing makes cache and directory lookups ignore case in the room JID.
        val key = normalizeRoomJid(roomJid).lowercase(Locale.ROOT)
        if (key.isBlank()) return null
        // The account JID is part of the key, so photos cached under one account are not returned
        // for another.
        val photoCacheKey = "$accountKey|$key"
        // LruCache access is serialized on the cache instance itself.
        synchronized(roomPhotoCache) {
            roomPhotoCache.get(photoCacheKey)?.bytes?.let { return it }
        }
        // On a cache miss, the photo falls back to the room directory flow, which may also be
        // null.
        return roomDirectoryFlows[key]?.value?.photoJpeg
    }

}
