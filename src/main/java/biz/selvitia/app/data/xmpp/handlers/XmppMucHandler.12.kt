package biz.selvitia.app.data.xmpp.handlers

import android.util.LruCache
import biz.selvitia.app.core.util.xmpp.RoomVisitorsIq
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Semaphore
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler @Inject constructor(
    private val connectionManager: XmppConnectionManager,
) : XmppBaseHandler(
        connectionManager = connectionManager,
    ) {

    internal val getAuthenticatedUserJid: () -> String? = { connectionManager.getAuthenticatedUserJid() }
    
    internal val normalizeRoomJid: (String) -> String =
        { jid -> room_resolveJid(jid) }

    // Active joined rooms (roomBareJid -> MultiUserChat)
    internal val joinedRooms: ConcurrentHashMap<EntityBareJid, MultiUserChat> = ConcurrentHashMap()
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    private val roomDirectoryFlows =
        ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    private val roomPhotoCache =
        LruCache<String, PhotoCacheEntry>(MucSharedCaches.MAX_PHOTO_CACHE_SIZE)
    private val roomPhotoRequests =
        Semaphore(3)
    internal val visitLogFlows = ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>()

    suspend fun getRoomOccupantList(roomJid: String): List<String> = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext emptyList()

        val discoManager = ServiceDiscoveryManager.getInstanceFor(connection)
        runCatching {
                val roomJid = JidCreate.from(roomJid)
                // Each item is named by its disco name, or by its JID resource when it has no
                // name. Any failure yields an empty list.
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

    suspend fun getRoomPhoto(roomJid: String): ByteArray? {
        val userJid = getAuthenticatedUserJid()
        if (userJid == null) {
            return null
        }
        // Lowercasing makes JIDs that differ only in case share one cache entry and one directory
        // flow.
        val normalizedRoomJid = normalizeRoomJid(roomJid).lowercase()
        if (normalizedRoomJid.isBlank()) return null

        // The key includes the signed-in account, so a photo cached under one account is never
        // served to another.
        val cacheKey = "$userJid|$normalizedRoomJid"
        val now = System.currentTimeMillis()
        synchronized(roomPhotoCache) {
            roomPhotoCache.get(cacheKey)?.takeIf { it.expiresAt > now }?.let {
                return it.bytes
            }
        }

        // A loaded directory that has a photo answers without a network query. An unloaded one, or
        // one with no photo, falls through.
        roomDirectoryFlows[normalizedRoomJid]?.value?.let { directory ->
            if (directory.isLoaded) {
                directory.photoJpeg?.let { return it }
            }
        }

        // At most three owner queries run at once; callers beyond that suspend here until a permit
        // frees up.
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

            val primaryOwner = queryRoomPrimaryOwner(roomBareJid)
            val photoBytes = primaryOwner?.photoJpeg
            // A room whose owner has no photo is still remembered, passing null.
            rememberRoomPhoto(normalizedRoomJid, photoBytes)
            return peekRoomPhoto(normalizedRoomJid)
        } finally {
            roomPhotoRequests.release()
        }
    }

    fun getRoomTypingFlow(roomJid: String): Flow<List<String>> {
        return roomTyping
            .map { map -> map[roomJid]?.keys?.toList() ?: emptyList() }
            .distinctUntilChanged()
    }

    suspend fun getRoomVisitors(roomJid: String): RoomVisitorsIq = withContext(Dispatchers.IO){
        val connection = getConnection()
        if (connection == null || !connection.isAuthenticated) {
            // Throws IllegalStateException when offline or not yet authenticated, unlike the list
            // and count calls, which return empty or 0.
            error("room_visitors_offline")
        }
        val iqToMuc: EntityBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Registered before each send so the reply can be parsed into RoomVisitorsIq.
        RoomVisitorsIq.registerProvider()
        val iq = RoomVisitorsIq.request()
        iq.type = IQ.Type.get
        iq.to = iqToMuc
        // Waits up to 10 seconds. A timeout or an error reply throws instead of returning.
        connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(10000L)
    }

    fun getVisitLogFlow(roomJid: String): Flow<List<RoomVisitEvent>> =
        visitLogFlows
            .getOrPut(normalizeRoomJid(roomJid)) { MutableStateFlow(emptyList()) }
            .asStateFlow()

    // --- Room admin moderation ---

    /** Grants ADMIN affiliation to [bareJid] in [roomJid]. Returns true on success. */
    suspend fun grantAdmin(roomJid: String, bareJid: String): Boolean {
        val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Returns false without a request when this room is not currently joined. A malformed room
        // JID throws before this check.
        val muc = joinedRooms[roomBareJid] ?: return false
        val targetJid = JidCreate.from(bareJid)
        return runRoomAction(
            roomJid,
            tag = "grantAdmin:$roomJid/$bareJid",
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
            tag = "grantMembership:$roomJid/$bareJid",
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
            tag = "grantOwnership:$roomJid/$bareJid",
            block = { muc.grantOwnership(targetJid) },
        )
    }

}
