package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import android.util.LruCache
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler : XmppBaseHandler() {

    lateinit var normalizeRoomJid: (String) -> String
    lateinit var joinedRooms: ConcurrentHashMap<EntityBareJid, MultiUserChat>
    lateinit var occupantFlows: ConcurrentHashMap<String, MutableStateFlow<List<EntityFullJid>>>
    lateinit var visitLogFlows: ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>
    lateinit var occupantPresenceSnapshots: ConcurrentHashMap<String, ConcurrentHashMap<String, OccupantPresenceSnapshot>>
    lateinit var participantBareJidCache: ConcurrentHashMap<String, String>
    lateinit var delayedOccupantRefreshJobs: ConcurrentHashMap<String, Job>
    lateinit var getAuthenticatedUserJid: () -> String?

    private lateinit var roomPhotoCache: LruCache<String, PhotoCacheEntry>
    private lateinit var roomDirectoryJobs: ConcurrentHashMap<String, Job>
    private lateinit var roomDirectoryRefreshPending: MutableSet<String>
    private lateinit var lastOccupantRefreshTime: ConcurrentHashMap<String, Long>
    private lateinit var roomOwnerFeatureRetryAfter: ConcurrentHashMap<String, Long>

    /**
     * Returns null when offline, while the room is suppressed, on any failure, or when the reply
     * is not a RoomOwnerIq.
     */
    private suspend fun queryRoomPrimaryOwner(roomBareJid: EntityBareJid): RoomOwnerIq? = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext null
        // Lower-cased so differently cased JIDs of the same room share one suppression entry.
        val roomKey = roomBareJid.toString().lowercase(Locale.ROOT)
        val suppressUntil = roomOwnerFeatureRetryAfter[roomKey] ?: 0L
        if (suppressUntil > System.currentTimeMillis()) return@withContext null
        runCatching {
            // Registered before the request is sent so the reply can be parsed as RoomOwnerIq.
            RoomOwnerIq.registerProvider()
            val request = RoomOwnerIq().apply {
                type = IQ.Type.get
                to = roomBareJid
            }
            conn.createStanzaCollectorAndSend(request)
                .nextResultOrThrow<Stanza>(OWNER_QUERY_TIMEOUT_MS) as? RoomOwnerIq
        }.onFailure { error ->
            val xmppError = error as? XMPPException.XMPPErrorException
            // Only service_unavailable mutes this room for OWNER_FEATURE_RETRY_MS; other errors
            // allow an immediate retry on the next call.
            if (xmppError?.stanzaError?.condition == StanzaError.Condition.service_unavailable) {
                roomOwnerFeatureRetryAfter[roomKey] = System.currentTimeMillis() + OWNER_FEATURE_RETRY_MS
                Log.i(TAG, "Primary owner extension is not deployed for $roomBareJid")
            } else {
                Log.w(TAG, "Primary owner query failed for $roomBareJid", error)
            }
        }.getOrNull()
    }

    fun recordVisitJoin(roomJid: String, nickname: String, bareJid: String, fullJid: String) {
        if (nickname.isBlank()) return
        val flow = visitLogFlows.getOrPut(roomJid) { MutableStateFlow(emptyList()) }
        val current = flow.value
        // A nickname with an open visit is not logged twice; repeated join presences are ignored.
        val alreadyOpen = current.any { it.nickname == nickname && it.leftAt == null }
        if (alreadyOpen) return
        // Newest first, capped at 120 entries; older entries for this nickname are dropped, so
        // each nickname keeps only its latest visit.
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

    fun recordVisitLeave(roomJid: String, nickname: String, bareJid: String, fullJid: String, reason: String?) {
        if (nickname.isBlank()) return
        val flow = visitLogFlows.getOrPut(roomJid) { MutableStateFlow(emptyList()) }
        // Earlier closed visits of this nickname are dropped so the list holds at most one entry
        // per nickname.
        val current = flow.value.filterNot { it.nickname == nickname && it.leftAt != null }.toMutableList()
        val now = System.currentTimeMillis()
        val openIndex = current.indexOfFirst { it.nickname == nickname && it.leftAt == null }
        if (openIndex >= 0) {
            current[openIndex] = current[openIndex].copy(leftAt = now, reason = reason)
        } else {
            // A leave with no open visit is still logged, as a zero-length visit at the front.
            current.add(0, RoomVisitEvent(roomJid, nickname, bareJid, fullJid, joinedAt = now, leftAt = now, reason = reason))
        }
        flow.value = current.take(120)
    }

    fun refreshOccupants(roomJid: String) {
        val roomKey = normalizeRoomJid(roomJid)
        // Live occupants are published on every call; only the server-side refresh below is
        // throttled.
        publishLiveOccupants(roomKey)
        val now = System.currentTimeMillis()
        val lastRefresh = lastOccupantRefreshTime[roomKey] ?: 0L
        
        // Throttle rapid successive refreshes (batch within 2 second window)
        if (now - lastRefresh < 2000) {
            // Schedule a delayed refresh to ensure consistency
            val existing = delayedOccupantRefreshJobs[roomKey]
            // At most one delayed refresh per room; calls inside the window fold into it.
            if (existing?.isActive == true) return
            
            // Started lazily so the job is stored in delayedOccupantRefreshJobs before it can run
            // and remove itself.
            val job = scope.launch(start = CoroutineStart.LAZY) {
                delay(2000)
                delayedOccupantRefreshJobs.remove(roomKey)
                
                val roomJidObj = runCatching { JidCreate.entityBareFrom(roomKey) }.getOrNull() ?: return@launch
                val muc = joinedRooms[roomJidObj] ?: return@launch
                // A failed read publishes an empty list here, while the immediate path below
                // returns without publishing.
                val occupants = runCatching { muc.occupants }.getOrDefault(emptyList())
                
                occupantFlows.getOrPut(roomKey) { MutableStateFlow(emptyList()) }.value = occupants
                occupants.forEach { occupantJid ->
                    val bare = runCatching { muc.getOccupant(occupantJid)?.jid?.asBareJid()?.toString() }.getOrNull()
                    if (!bare.isNullOrBlank()) {
                        participantBareJidCache[occupantJid.toString()] = bare
                    }
                }
                refreshRoomDirectory(roomKey)
                // Stamped after the delayed work finishes, so the next 2 s window starts from its
                // completion.
                lastOccupantRefreshTime[roomKey] = System.currentTimeMillis()
            }
            delayedOccupantRefreshJobs[roomKey] = job
            job.start()
            return
        }
        
        // Immediate refresh
        lastOccupantRefreshTime[roomKey] = now
        
        val roomJidParsed = runCatching { JidCreate.entityBareFrom(roomKey) }.getOrNull() ?: return
        val occupants = runCatching { joinedRooms[roomJidParsed]?.occupants }.getOrNull()
            ?: return
        occupantFlows.getOrPut(roomKey) { MutableStateFlow(emptyList()) }.value = occupants
        occupants.forEach { occupantJid ->
            val bare = runCatching { joinedRooms[roomJidParsed]?.getOccupant(occupantJid)?.jid?.toString() }.getOrNull()
            if (!bare.isNullOrBlank()) {
                participantBareJidCache[occupantJid.toString()] = bare
            }
        }
        refreshRoomDirectory(roomKey)
    }

    fun rememberRoomPhoto(roomJid: String, bytes: ByteArray?) {
        val owner = getAuthenticatedUserJid() ?: return
        val room = normalizeRoomJid(roomJid).lowercase(Locale.ROOT)
        // Keyed per signed-in account so accounts never share cached photos.
        val key = "$owner|$room"
        // The read and the put form one step; the lock keeps concurrent callers from interleaving
        // them.
        synchronized(roomPhotoCache) {
            val previous = roomPhotoCache.get(key)?.bytes
            // Equal contents keep the already cached array instance.
            val nextBytes = if (previous != null && bytes != null && previous.contentEquals(bytes)) previous else bytes
            // A missing photo is cached for 60 s, real bytes for 300 s.
            roomPhotoCache.put(key, PhotoCacheEntry(nextBytes, System.currentTimeMillis() + if (nextBytes == null) 60_000L else 300_000L))
        }
    }

    private suspend fun runRoomAction(roomJid: String, action: String, block: suspend () -> Unit): Boolean =
        withContext(Dispatchers.IO) {
            // Failures are logged and reported as false instead of thrown.
            runCatching { block() }
                .onFailure { error -> Log.w(TAG, "$action failed for $roomJid", error) }
                .isSuccess
        }

    fun sanitizeInvitedRoomJid(rawRoom: String): String {
        return rawRoom.trim()
            .removePrefix("muc:")
            .trim()
            .substringBefore("(")
            .substringBefore("/")
            .trim()
    }

    private fun seedRoomPresenceSnapshots(roomJid: String, muc: MultiUserChat) {
        val snapshots = occupantPresenceSnapshots.getOrPut(roomJid) { ConcurrentHashMap() }
        // One failure ends seeding for the remaining occupants without an error; snapshots already
        // stored stay.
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

    private companion object {
        const val TAG = "XmppMucHandler"

        const val OWNER_QUERY_TIMEOUT_MS = 8_000L
        const val OWNER_FEATURE_RETRY_MS = 60_000L
    }
}
