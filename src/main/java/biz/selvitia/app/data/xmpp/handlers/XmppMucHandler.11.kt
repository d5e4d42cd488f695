package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.core.util.xmpp.RoomListAuditIq
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.forwarding.ForwardPrivateDestination
import biz.selvitia.app.features.chat.model.DiscoveredRoom
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.util.toUsername
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.xdata.packet.DataForm
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
) : XmppBaseHandler() {

    private val roomDirectoryFlows = java.util.concurrent.ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> = _roomCaptchaChallenge.asStateFlow()
    private val _joinedRoomsJids = MutableStateFlow<List<String>>(emptyList())
    val joinedRoomsJids: StateFlow<List<String>> = _joinedRoomsJids.asStateFlow()
    private val _lastActionError = MutableStateFlow<String?>(null)
    val lastActionError: StateFlow<String?> = _lastActionError.asStateFlow()
    private val joinedRooms: java.util.concurrent.ConcurrentHashMap<EntityBareJid, MultiUserChat> = ConcurrentHashMap()

    /** Re-sends pending outgoing group messages, limited to [rooms] when it is not null. */
    suspend fun flushPendingMessages(rooms: Set<String>?) {
        val myJid = getAuthenticatedUserJid() ?: return
        // A null set sends pending group messages for every room; an empty set sends none.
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
            // These returns leave the whole function because runCatching is inline. A JID without
            // a resource fails to parse and also ends as null.
            val muc = joinedRooms[jid.asEntityBareJid()] ?: return null
            // A room can still have an entry here after it is left, so the joined state is checked
            // again.
            if (!muc.isJoined) return null
            ForwardPrivateDestination.identity(muc, fullJid)
        }.getOrNull()
    }

    /**
     * Returns the live concurrent map itself, so readers see later joins and leaves.
     */
    val joinedRoomsMap: Map<EntityBareJid, MultiUserChat>
        get() = joinedRooms

    /** Occupants of [roomJid], re-evaluated whenever the joined rooms change. */
    fun getOccupantsFlow(roomJid: String): Flow<List<EntityFullJid>> {
        val normalized = normalizeRoomJid(roomJid)
        // Each change to the joined list cancels the previous occupants flow and starts a new one;
        // equal consecutive lists are then dropped.
        return joinedRoomsJids
            .flatMapLatest { occupantsFlow(normalized) }
            .distinctUntilChanged()
    }

    /** Primary owner of [roomJid]; null when the JID cannot be parsed. */
    suspend fun getPrimaryOwnership(roomJid: String): RoomOwnerIq? {
        val bare = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull() ?: return null
        return queryRoomPrimaryOwner(bare)
    }

    /** Room configuration data form. */
    suspend fun getRoomConfigurationForm(roomJid: String): DataForm? = withContext(Dispatchers.IO) {
        val connection = getConnection() ?: return@withContext null
        val bare = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Rooms not joined fall back to the manager's instance, so the form can be requested
        // without joining.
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
            val info = disco.discoverInfo(JidCreate.from(roomJid))
            val identity = info.identities.firstOrNull()
            DiscoveredRoom(
                roomJid,
                identity?.name ?: toUsername(roomJid),
            )
        } catch (e: Throwable) {
            // Any failure, including a JID that cannot be parsed, yields null.
            null
        }
    }

    /** Directory state of a room, created empty on first request. */
    fun getRoomDirectoryFlow(roomJid: String): Flow<RoomDirectory> {
        val normalized = normalizeRoomJid(roomJid)
        // Keys are normalized, so different spellings of one room share a single flow. If two
        // callers race, both still get the same stored instance.
        return roomDirectoryFlows.getOrPut(normalized) { MutableStateFlow(RoomDirectory()) }.asStateFlow()
    }

    /**
     * Sends one [RoomListAuditIq] request to [roomJid] and waits for the result.
     * Fails when there is no authenticated connection.
     */
    suspend fun getRoomListAudit(roomJid: String, before: Long?): RoomListAuditIq = withContext(Dispatchers.IO) {
        // A connection that exists but is not yet authenticated counts as offline too; error()
        // throws IllegalStateException with this message.
        val connection = getConnection()?.takeIf { it.isAuthenticated } ?: error("room_audit_offline")
        val target = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Runs before every send so the reply is parsed into a RoomListAuditIq; the cast in
        // nextResultOrThrow depends on it.
        RoomListAuditIq.registerProvider()
        val request = RoomListAuditIq.request(before).apply {
            type = IQ.Type.get
            to = target
        }
        // Waits at most 10000 ms (10 s) for the reply, then throws; an error reply from the room
        // also throws instead of returning.
        connection.createStanzaCollectorAndSend(request).nextResultOrThrow<RoomListAuditIq>(10000L)
    }

}
