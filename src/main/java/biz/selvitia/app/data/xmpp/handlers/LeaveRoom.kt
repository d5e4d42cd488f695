/*
 * Sends the room leave on the IO dispatcher, interrupting the blocking call if the coroutine is
 * cancelled.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.muc.MultiUserChat

internal suspend fun leaveRoom(muc: MultiUserChat): Presence = runInterruptible(Dispatchers.IO) {
    muc.leave()
}
