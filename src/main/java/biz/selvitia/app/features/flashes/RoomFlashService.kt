/*
 * Sends a RoomFlashIq of the given IQ type to the signed-in account's server domain on the IO
 * dispatcher and returns the typed reply, throwing IllegalStateException when unauthenticated or
 * when the session changed mid-request.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.core.util.xmpp.RoomFlashIq
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jxmpp.jid.impl.JidCreate

class RoomFlashService(private val manager: XmppManager) {
    suspend fun request(iq: RoomFlashIq, type: IQ.Type): RoomFlashIq {
        return withContext(Dispatchers.IO) {
            val connection = manager.getConnection()
            if (connection == null || !connection.isAuthenticated) error("disconnected")
            val own = connection.user
            // Kept so the check after the reply can compare accounts.
            val bare = own.asBareJid()
            RoomFlashIq.registerProvider()
            iq.type = type
            iq.to = JidCreate.domainBareFrom(bare.domain)
            // Waits up to 15,000 ms; Smack throws on timeout or on an error reply.
            val result = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(15_000)
            val response = result as? RoomFlashIq ?: error("unsupported_response")
            // Discard the answer if the connection or the signed-in user changed while waiting.
            if (manager.getConnection() !== connection || !connection.isAuthenticated || connection.user.asBareJid() != bare) {
                error("disconnected")
            }
            response
        }
    }
}
