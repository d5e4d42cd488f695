package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.local.dao.JoinedRoomDao
import biz.selvitia.app.data.local.dao.RoomInvitationDao
import biz.selvitia.app.data.local.dao.SavedRoomDao
import biz.selvitia.app.features.security.rooms.RoomEncryptedOutboxDao
import java.util.concurrent.ConcurrentHashMap
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    context: Context,
    scope: CoroutineScope,
    chatMessageDao: ChatMessageDao,
    joinedRoomDao: JoinedRoomDao,
    savedRoomDao: SavedRoomDao,
    roomInvitationDao: RoomInvitationDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val normalizeRoomJid: (String) -> String,
    private val leaveCallback: (String) -> Unit,
    private val occupantLookup: (String) -> String?,
    private val ownJidProvider: () -> String?,
    private val joinCallback: (String, String?) -> Unit,
    private val messageHook: (String) -> Unit,
    private val reactionCallback: (roomJid: String, messageId: String) -> Unit,
    private val roomSubjectCallback: (String) -> Unit,
    private val roomPhotoCallback: (String) -> Unit,
    private val mentionHandler: XmppMentionHandler,
    private val chatEventCallback: (roomJid: String, chatState: ChatState) -> Unit,
    private val roomSyncCallback: suspend (String, String) -> Unit = { _, _ -> },
    private val outboxDao: RoomEncryptedOutboxDao? = null,
    private val groupControllerRefreshCallback: (suspend (String, Long, String?) -> Unit)? = null
) : XmppBaseHandler(context, scope, chatMessageDao, joinedRoomDao, savedRoomDao, roomInvitationDao) {

    private val joinedRooms = ConcurrentHashMap<org.jxmpp.jid.EntityBareJid, MultiUserChat>()

    private val roomMembershipLocks = ConcurrentHashMap<String, Mutex>()

    private val roomSubjectHtml = ConcurrentHashMap<String, String>()

    /**
     * تحديث حالة الوجود (المتاح/مشغول) لجميع الغرف المنضم إليها حالياً
     * يضمن أن زملاءك في الغرف يرون تغيير حالتك في الوقت الفعلي
     */
    fun updateJoinedRoomPresence(mode: Presence.Mode, status: String) {
        joinedRooms.forEach { (jid, mucChat) ->
            if (mucChat.isJoined) {
                // Each room updates in its own coroutine, so a failure in one room is only logged
                // and doesn't stop the others.
                scope.launch(Dispatchers.IO) {
                    runCatching {
                        val key = jid.toString()
                        // The per-room mutex, keyed by the room JID string, serializes this update
                        // with other work that takes the same lock for the room.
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
        try {
            val connection = connection ?: return@withContext false

            val roomBareJid = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            // Returns false for a room this handler has not joined, without sending anything.
            if (joinedRooms[roomBareJid] == null) return@withContext false

            // The room's vCard is addressed to the room itself, not to the own account.
            val mucVCard = VCard()
            mucVCard.to = roomBareJid
            mucVCard.type = IQ.Type.set
            // An empty array sends a vCard set with no avatar, which removes the room photo.
            if (jpeg.isNotEmpty()) {
                mucVCard.setAvatar(jpeg, "image/jpeg")
            }
            // Throws on an error reply or a timeout, which the catch turns into false.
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
        // Throws IllegalArgumentException when there is no connection or no authenticated user.
        // Later checks compare against these captured values.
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
        // The limit counts UTF-8 bytes, not characters, so 32768 bytes fits only about 16384
        // two-byte Arabic letters. A longer subject throws IllegalArgumentException before
        // anything is sent.
        require(subject.toByteArray(Charsets.UTF_8).size <= 32768) { "Room subject is too large" }

        // The session is checked again around the subject change so the cache and the directory
        // are never touched on behalf of an account or connection that replaced this one. A
        // mismatch throws IllegalStateException.
        requireCoherentSession()
        mucChat.changeSubject(subject)
        requireCoherentSession()
        // Drops the cached HTML subject so the stale value isn't shown after the change.
        roomSubjectHtml.remove(roomBareJid.toString())
        refreshRoomDirectory(roomJid)
    }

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
         * Role, affiliation and JIDs are ignored here, so a role change alone doesn't count as a
         * presence change.
         */
        fun hasPresenceChange(other: OccupantPresenceSnapshot): Boolean {
            return presenceType != other.presenceType ||
                presenceMode != other.presenceMode ||
                statusText != other.statusText
        }

        /**
         * Writes one "key=value" line per field, each ending in a newline. realJid and statusText
         * are left out when blank.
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
