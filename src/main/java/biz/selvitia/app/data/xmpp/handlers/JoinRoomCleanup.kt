/*
 * Leaves the room within a time limit, reporting failures, then deletes its stored entry for the
 * connected account's bare JID.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.withTimeoutOrNull
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.muc.MultiUserChat

internal suspend fun XmppMucHandler.joinRoomCleanup(
    activeConnection: AbstractXMPPConnection,
    muc: MultiUserChat,
    normalizedRoomJid: String
) {
    runCatching {
        // A timeout yields null rather than throwing, so the deletion below still runs.
        withTimeoutOrNull(6000L) {
            leaveRoom(muc)
        }
    }.onFailure { cleanupError ->
        reportError("joinRoomCleanup:$normalizedRoomJid", cleanupError)
    }
    activeConnection.user?.asBareJid()?.toString()?.let { bareJid ->
        joinedRoomDao.deleteRoom(normalizedRoomJid, bareJid)
    }
}
