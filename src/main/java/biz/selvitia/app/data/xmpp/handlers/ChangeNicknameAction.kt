/*
 * Changes the user's nickname in a joined multi-user chat room and serializes each change per room
 * through a mutex from the handler's shared lock map. The connection and the authenticated user
 * are captured before the blocking change and compared afterwards. A reconnect or account switch
 * during the change therefore becomes an error instead of a stored nickname. On success the
 * room-reported nickname is persisted, the saved presence is re-sent and occupants are refreshed.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log

import biz.selvitia.app.data.xmpp.PresencePolicy
import biz.selvitia.app.features.chat.model.JoinedRoom
import biz.selvitia.app.util.InvalidRoomNicknameException
import biz.selvitia.app.util.RoomNamePolicy

import java.util.concurrent.CancellationException

import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Resourcepart

/**
 * Blocking nickname change; run through [runInterruptible].
 */
private fun applyNickname(chat: MultiUserChat, nickname: String) =
    chat.changeNickname(Resourcepart.from(nickname))

/**
 * Changes the nickname in [roomJid] under the room's membership lock and
 * re-checks the session after the change.
 *
 * @return false if the room isn't joined or there is no authenticated session
 * @throws InvalidRoomNicknameException for an invalid nickname
 */
internal suspend fun changeNicknameAction(
    handler: XmppMucHandler,
    roomJid: String,
    newNickname: String,
): Boolean {
    val normalizedJid = handler.normalizeRoomJid(roomJid)
    // getOrPut keys the lock by the normalized JID, so callers passing differently written forms
    // of one room contend on the same Mutex.
    val mutex = handler.roomMembershipLocks.getOrPut(normalizedJid) { Mutex() }
    mutex.withLock {
        val entityBareJid = JidCreate.entityBareFrom(normalizedJid)
        val muc = handler.joinedRooms[entityBareJid] ?: return false
        if (!muc.isJoined) return false
        val connectionSnapshot = handler.getConnection() ?: return false
        val authenticatedUserJidSnapshot =
            handler.getAuthenticatedUserJid() ?: return false
        try {
            val normalizedNickname = RoomNamePolicy.normalize(newNickname)
            if (!RoomNamePolicy.validNickname(normalizedNickname)) {
                throw InvalidRoomNicknameException(newNickname)
            }
            val currentNickname = muc.nickname?.toString()
            // An unchanged nickname returns true without contacting the server, writing to the DAO
            // or re-sending presence.
            if (currentNickname == normalizedNickname) return true

            // runInterruptible runs the blocking call on the current thread and interrupts it if
            // the coroutine is cancelled.
            runInterruptible {
                applyNickname(muc, normalizedNickname)
            }
            // Identity comparison (===) detects a replaced connection object, even one to the same
            // account.
            val stillSameSession =
                handler.getConnection() === connectionSnapshot &&
                    connectionSnapshot.isAuthenticated &&
                    handler.getAuthenticatedUserJid() == authenticatedUserJidSnapshot &&
                    muc.isJoined
            if (!stillSameSession) {
                throw IllegalStateException("Room session changed while changing nickname")
            }
            // The nickname the room reports is stored, not the requested string.
            val joinedNickname = muc.nickname?.toString()
                ?: throw IllegalStateException("Room nickname is unavailable")
            handler.joinedRoomDao.insertRoom(
                JoinedRoom(
                    roomJid = normalizedJid,
                    ownerJid = authenticatedUserJidSnapshot,
                    nickname = joinedNickname,
                ),
            )

            // Re-apply the user's saved presence status in the room.
            val status = PresencePolicy.saved(handler.getCurrentSettings())
            muc.changeAvailabilityStatus(status.status, status.mode)

            // Refresh the occupant list after the change.
            handler.refreshOccupants(normalizedJid)
            return true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("XmppMucHandler", "Failed to change nickname in $roomJid", e)
            throw e
        }
    }
}
