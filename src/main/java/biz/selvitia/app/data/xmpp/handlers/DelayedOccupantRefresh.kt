/*
 * Waits out the rest of a two-second gap since the last refresh, drops the room's pending job
 * entry, then refreshes occupants if the room is still joined.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.delay
import org.jxmpp.jid.impl.JidCreate

internal class DelayedOccupantRefresh(
    private val now: Long,
    private val lastRefresh: Long,
    private val handler: XmppMucHandler,
    private val normalizedRoomJid: String,
) {
    suspend operator fun invoke() {
        // For example, now 5500 and lastRefresh 5000 give a 1500 ms wait.
        val waitMs = 2000L - (now - lastRefresh)
        delay(waitMs)
        handler.delayedOccupantRefreshJobs.remove(normalizedRoomJid)
        val roomBare = runCatching { JidCreate.entityBareFrom(normalizedRoomJid) }.getOrNull()
        if (roomBare != null && handler.joinedRooms.containsKey(roomBare)) {
            handler.refreshOccupants(normalizedRoomJid)
        }
    }
}
