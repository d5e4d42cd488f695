/*
 * Leaves one multi-user chat room as a scope-receiver suspend block and returns the Presence from
 * leaving.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.muc.MultiUserChat

private class LeaveRoomTask(
    private val muc: MultiUserChat,
) : suspend CoroutineScope.() -> Presence {
    override suspend fun invoke(scope: CoroutineScope): Presence =
        runInterruptible {
            muc.leave()
        }
}
