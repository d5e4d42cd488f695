/*
 * Sends a card game's room-service IQ over the current authenticated XMPP connection on the IO
 * dispatcher and returns the parsed reply. It throws if there is no connection, if the request
 * fails, or if the connection or account changed while waiting.
 */
package biz.selvitia.app.features.cardgames

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class CardGameService(private val manager: XmppManager) {
    suspend fun request(game: CardGame, action: String, arguments: Map<String, String> = emptyMap(), write: Boolean = false): RoomServiceReply =
        withContext(Dispatchers.IO) {
            // Fails at once with IllegalStateException when there is no connection or it is not
            // authenticated.
            val connection = manager.connection?.takeIf { it.isAuthenticated } ?: error("disconnected")
            val owner = connection.user.asBareJid()
            RoomServiceIq.register(game.namespace)
            val request = RoomServiceIq(game.namespace, action, arguments).apply {
                // Writes are sent as set IQs, reads as get.
                type = if (write) IQ.Type.set else IQ.Type.get
                to = JidCreate.domainBareFrom(owner.domain)
            }
            // Waits up to 12,000 ms for the matching result; an error reply or a timeout throws
            // instead.
            val result = connection.createStanzaCollectorAndSend(request).nextResultOrThrow<RoomServiceIq>(12_000).reply
            // The reply is only valid if the same account is still logged in on the same connection.
            check(manager.connection === connection && connection.isAuthenticated && connection.user.asBareJid() == owner)
            result
        }
}
