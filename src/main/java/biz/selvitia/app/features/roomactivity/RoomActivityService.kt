/*
 * Sends room-activity actions to the server as custom IQ stanzas and returns the reply. The
 * connection and account are read once, at construction. Before sending and after the answer, each
 * request checks that the manager still holds that same authenticated connection for that account,
 * and throws otherwise. The two-argument overload sends listed read actions as get and all others
 * as set.
 */
package biz.selvitia.app.features.roomactivity

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ

class RoomActivityService(
    private val manager: XmppManager,
    private val room: String,
) {
    private val connection = manager.connection
    private val account = manager.authenticatedUserJid.value

    suspend fun request(action: String, data: Map<String, String>, read: Boolean): RoomServiceReply = runInterruptible(Dispatchers.IO) {
        val activeConnection = checkNotNull(connection)
        check(isCurrent(activeConnection))
        RoomServiceIq.register(NAMESPACE, 512, 200)
        // The room entry is added last, so it replaces any "room" key in data.
        val query = RoomServiceIq(NAMESPACE, action, data + ("room" to room))
        // Read actions go out as IQ get, everything else as IQ set.
        query.type = if (read) IQ.Type.get else IQ.Type.set
        query.to = activeConnection.xmppServiceDomain
        // Waits at most 8000 ms, and a timeout or error reply throws. runInterruptible lets
        // cancellation interrupt the wait.
        val response = activeConnection.createStanzaCollectorAndSend(query).nextResultOrThrow<RoomServiceIq>(8_000L)
        // Rejects a reply that arrived after the connection was replaced or the account changed.
        check(isCurrent(activeConnection))
        response.reply
    }

    suspend fun request(action: String, data: Map<String, String> = emptyMap()): RoomServiceReply =
        request(action, data, action in readActions)

    private companion object {
        const val NAMESPACE = "selvitia:room-activity:1"
        val readActions = setOf("state", "activity", "room-leaders", "personal-log", "draw-candidates", "question-state", "relay-state", "point-correction-list", "quiz-bank", "quiz-scores")
    }

    private fun isCurrent(activeConnection: AbstractXMPPConnection): Boolean =
        manager.connection === activeConnection && activeConnection.isAuthenticated && account != null && manager.authenticatedUserJid.value == account
}
