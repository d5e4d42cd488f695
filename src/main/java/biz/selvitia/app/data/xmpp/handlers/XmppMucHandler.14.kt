package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.xmpp.RoomAnnouncementIq
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.RoomDirectory
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

internal class XmppMucHandler(
    private val chatMessageDao: ChatMessageDao,
    private val savedRoomDao: SavedRoomDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String
) : XmppBaseHandler() {

    /** Open [MultiUserChat] handles of joined rooms. */
    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()

    /**
     * Per-room state of the room directory. [refreshRoomDirectory]
     * updates the same flow.
     */
    private val roomDirectoryFlows = ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    /** Active directory job per room. */
    private val roomDirectoryJobs = ConcurrentHashMap<String, Job>()
    /** Live-occupant version per room; keeps a stale directory snapshot from overwriting newer occupants. */
    private val liveOccupantVersions = ConcurrentHashMap<String, Long>()
    /** Rooms whose job was active when another refresh was requested. */
    private val roomDirectoryRefreshPending = Collections.newSetFromMap(
        ConcurrentHashMap<String, Boolean>()
    )

    /**
     * Re-build the room directory (room photo + members) in the background
     * and overwrite the value kept in [roomDirectoryFlows]. Fire-and-forget:
     * a request made while a refresh is running is remembered in
     * [roomDirectoryRefreshPending].
     */
    fun refreshRoomDirectory(roomJid: String) {
        val bare = normalizeRoomJid(roomJid)
        // A blank room JID is ignored and no flow is created for it.
        if (bare.isBlank()) return
        val flow = roomDirectoryFlows.getOrPut(bare) {
            MutableStateFlow(RoomDirectory())
        }
        synchronized(roomDirectoryJobs) {
            // Only one directory job runs per room. Later requests just mark the room pending.
            if (roomDirectoryJobs[bare]?.isActive == true) {
                roomDirectoryRefreshPending.add(bare); return
            }
            synchronized(flow) { flow.value = flow.value.copy(loading = true, error = null) }
            // The job starts lazily so it is stored in roomDirectoryJobs and has its completion
            // handler before its body can run and finish.
            val job = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    // The occupant version is read before the slow build so a live presence change
                    // during the build can be detected at the comparison below.
                    val liveVersion = liveOccupantVersions[bare] ?: 0L
                    val fresh = buildRoomDirectory(bare)
                        ?: throw IllegalStateException("XMPP connection is not available")
                    val currentPhoto = flow.value.photoJpeg
                    val freshPhoto = fresh.photoJpeg
                    // A fresh photo replaces the current one only when the bytes differ. If the
                    // server names a primary owner but sends no photo, the photo is cleared. If it
                    // reports neither, the current photo is kept.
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
                        flow.value = fresh.copy(
                            participants = if (freshIsCurrentOccupancy) fresh.participants
                            else current.participants,
                            visitors = if (freshIsCurrentOccupancy) fresh.visitors
                            else current.visitors,
                            photoJpeg = photo,
                            loaded = true,
                            loading = false,
                            error = null
                        )
                    }
                } catch (error: CancellationException) { throw error }
                catch (error: Exception) {
                    android.util.Log.w("XmppMucHandler", "Failed to refresh room directory for $bare", error)
                    // On failure both member lists are cleared, while the photo and the loaded
                    // flag are kept.
                    synchronized(flow) {
                        flow.value = flow.value.copy(
                            visitors = emptyList(),
                            participants = emptyList(),
                            loading = false,
                            error = describeActionError(error)
                        )
                    }
                }
            }
            roomDirectoryJobs[bare] = job
            // Run a refresh that was requested while this one was running.
            job.invokeOnCompletion {
                synchronized(roomDirectoryJobs) {
                    // The identity check keeps a newer job for the same room from being removed.
                    if (roomDirectoryJobs[bare] === job) roomDirectoryJobs.remove(bare)
                    // Any number of requests during one run collapse into a single re-run.
                    // Monitors are reentrant, so the nested call may take this lock again.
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
        // Without a signed-in user nothing is deleted.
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
        // Without a stanza id the stored row cannot be found, so nothing is retried.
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
        // A malformed room or user JID makes JidCreate throw here rather than return false.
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

            // The provider is registered before sending so the reply parses as RoomAnnouncementIq.
            RoomAnnouncementIq.registerProvider()
            // This changes the caller's operation object in place.
            operation.type = if (isWrite) IQ.Type.set else IQ.Type.get
            operation.to = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))

            // Waits up to 10000 ms and throws on an error reply or a timeout.
            connection.createStanzaCollectorAndSend(operation).nextResultOrThrow(10000)
        }
    }
}
