package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler : XmppBaseHandler() {

    val normalizeRoomJid: (String) -> String

    /**
     * Keys are bare room JIDs, so look them up only after normalizeRoomJid.
     */
    val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val _roomCaptchaChallenge = kotlinx.coroutines.flow.MutableStateFlow<RoomCaptchaChallenge?>(null)
    fun currentRoomNickname(roomJid: String): String? {
        // A malformed JID or a blank nickname yields null instead of throwing.
        return runCatching {
            val roomBare =
                JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            joinedRooms[roomBare]?.nickname?.toString()?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    suspend fun destroyRoom(roomJid: String, reason: String) {
        withContext(Dispatchers.IO) {
            val roomBare =
                JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
            // Rooms not joined here are skipped silently.
            val room = joinedRooms[roomBare] ?: return@withContext

            try {
                // leaveRoom runs only if destroy succeeds; any failure is logged and swallowed, so
                // the caller never sees an error.
                room.destroy(reason, null)
                leaveRoom(roomJid)
            } catch (t: Throwable) {
                Log.e("XmppMucHandler", "Failed to destroy room: $roomJid", t)
            }
        }
    }

    fun dismissRoomCaptchaChallenge() {
        _roomCaptchaChallenge.value = null
    }
}
