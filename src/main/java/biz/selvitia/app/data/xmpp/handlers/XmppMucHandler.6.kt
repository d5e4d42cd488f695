package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomParticipant
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.PresenceBuilder
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smackx.muc.MucEnterConfiguration
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    private val joinedRoomDao: JoinedRoomDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
    private val reportError: (String, Throwable?) -> Unit
) : XmppBaseHandler() {

    // ============ ROOM STATE ============
    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()
    private val occupantFlows =
        ConcurrentHashMap<String, MutableStateFlow<List<EntityFullJid>>>()
    private val roomDirectoryFlows =
        ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    private val roomDirectoryJobs = ConcurrentHashMap<String, Job>()
    private val liveOccupantVersions = ConcurrentHashMap<String, Long>()
    private val roomDirectoryRefreshPending = mutableSetOf<String>()
    private val delayedOccupantRefreshJobs = ConcurrentHashMap<String, Job>()
    private val lastOccupantRefreshTime = ConcurrentHashMap<String, Long>()
    private val participantBareJidCache = ConcurrentHashMap<String, String>()
    private val visitLogFlows =
        ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>()

    private val recentJoinLeaveEvents = ConcurrentHashMap<String, Long>()

    private val occupantPresenceSnapshots =
        ConcurrentHashMap<String, ConcurrentHashMap<String, OccupantPresenceSnapshot>>()

    companion object {
        private fun applyJoinPresence(
            confirmed: Boolean,
            base: Presence,
            builder: PresenceBuilder
        ) {
            // The entry marker is added only for confirmed joins. Mode and status are always
            // copied from the base presence.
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

        private fun startsWithRoomKey(roomJid: String, eventKey: String): Boolean =
            eventKey.startsWith("$roomJid|")

        private fun handleJoinPresence(handler: XmppMucHandler, joinSessionKey: String, newChat: MultiUserChat, presence: Presence): Unit {
            // Occupants are refreshed even when the presence has no sender or an empty nickname.
            handler.refreshOccupants(joinSessionKey)
            val from = presence.from ?: return
            val resolvedJid = from.resourceOrEmpty.toString().takeIf { it.isNotBlank() } ?: return
            handler.scope.launch {
                joinRoomPresence(handler, newChat, from, resolvedJid, presence, joinSessionKey)
            }
        }
    }

    // ============ ROOM OPERATIONS ============

    private suspend fun leaveRoomLocked(roomJid: String): Boolean {
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        if (normalizedRoomJid.isBlank()) return false

        val roomBare = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull() ?: return false
        val currentUserId = getAuthenticatedUserJid() ?: return false

        // An untracked room falls back to the manager's chat instance, so a room joined outside
        // this map can still be left.
        val chat: MultiUserChat? = joinedRooms[roomBare] ?: getConnection()?.let { conn -> MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomBare) }

        val conn = getConnection()

        // Network leave is attempted only when joined on an authenticated connection. Otherwise
        // local cleanup still runs, so a room can be dropped while offline.
        if (chat != null && chat.isJoined && conn != null && conn.isAuthenticated) {
            try {
                // A leave that takes longer than 6 s counts as failed. The method then returns
                // before any local state is cleared, so the room stays tracked and the leave can
                // be retried.
                val left = withTimeoutOrNull(6000L) { leaveChat(chat) } ?: false

                if (!left) {
                    return false
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled caller is not reported as a failed
                // leave.
                throw e
            } catch (e: Exception) {
                reportError("leaveRoom:$normalizedRoomJid", e)
                return false
            }
        }

        joinedRooms.remove(roomBare)
        sessionRoomPasswords.remove(normalizedRoomJid)
        visitLogFlows.remove(normalizedRoomJid)

        joinedRoomDao.deleteRoom(normalizedRoomJid, currentUserId)

        occupantFlows.remove(normalizedRoomJid)

        roomDirectoryJobs.remove(normalizedRoomJid)?.cancel()
        roomDirectoryRefreshPending.remove(normalizedRoomJid)
        liveOccupantVersions.remove(normalizedRoomJid)
        // The directory flow is reset, not removed, so existing collectors see an empty directory.
        roomDirectoryFlows[normalizedRoomJid]?.value = RoomDirectory()

        delayedOccupantRefreshJobs.remove(normalizedRoomJid)?.cancel()
        lastOccupantRefreshTime.remove(normalizedRoomJid)

        occupantPresenceSnapshots.remove(normalizedRoomJid)

        participantBareJidCache.keys.removeAll { matchesResource(normalizedRoomJid, it) }

        // Event keys have the form "room|…". This prefix match is case-sensitive, while
        // participant keys above are matched ignoring case.
        recentJoinLeaveEvents.keys.removeAll { key -> startsWithRoomKey(normalizedRoomJid, key) }

        emitJoinedRoomsSnapshot()

        return true
    }

    private fun toRoomParticipant(
        chat: MultiUserChat,
        fullJid: EntityFullJid
    ): RoomParticipant? {
        val occupant = runCatching { chat.getOccupant(fullJid) }.getOrNull()
            ?: return null
        val presence = runCatching { chat.getOccupantPresence(fullJid) }.getOrNull()
        // Unavailable occupants are skipped, which is why presenceType below is always
        // "available".
        if (presence?.type == Presence.Type.unavailable) {
            return null
        }

        // When the occupant carries no real JID, the cached bare JID for this full JID is used and
        // may be null.
        val realBare = occupant.jid?.asBareJid()?.toString()
            ?: participantBareJidCache[fullJid.toString()]

        val occupantIdExt = presence?.getExtensionElement(
            "occupant-id", "urn:xmpp:occupant-id:0"
        ) as? StandardExtensionElement

        return RoomParticipant(
            nick = occupant.nick?.toString().orEmpty(),
            fullJid = fullJid.toString(),
            realBareJid = realBare,
            role = occupant.role?.toString().orEmpty(),
            affiliation = occupant.affiliation?.toString().orEmpty(),
            presenceType = "available",
            presenceMode = presence?.mode?.toString(),
            presenceStatus = presence?.status,
            occupantId = occupantIdExt?.getAttributeValue("id")
        )
    }

    private fun publishLiveOccupants(normalizedRoomJid: String) {
        val roomBare = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull() ?: return
        val chat = joinedRooms[roomBare]?.takeIf { it.isJoined } ?: return
        val occupants = runCatching { chat.occupants }.getOrNull() ?: return

        // At most 2000 occupants are mapped. The cap applies before unavailable or unknown
        // occupants are dropped, so the directory can hold fewer. For example, 2500 occupants
        // gives 2000 scanned and truncated = true.
        val safeOccupants = occupants.asSequence().take(2000)
        val directory = safeOccupants.mapNotNull { occupantJid -> toRoomParticipant(chat, occupantJid) }.sortedBy { it.nick }.toList()

        val isTruncated = occupants.size > 2000

        val flow = roomDirectoryFlows.getOrPut(normalizedRoomJid) { MutableStateFlow(RoomDirectory()) }
        synchronized(flow) {
            // The version is bumped inside the same lock as the flow update, so concurrent
            // publishes for one room get distinct versions.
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
}
