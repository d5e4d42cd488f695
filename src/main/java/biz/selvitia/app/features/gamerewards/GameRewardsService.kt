/*
 * Sends one game-rewards IQ over the XMPP connection and waits for its reply, and refuses to act
 * once the session has moved on. Each call pins a connection and its account up front. The local
 * current() check compares them with the manager's live state before the send, after the switch to
 * the IO dispatcher, and again after the reply arrives. Reads go out as get and writes as set. A
 * write that fails inside the send-and-wait block becomes GameRewardWriteUncertain, because the
 * server may have applied it; server error replies and cancellation pass through unchanged.
 */
package biz.selvitia.app.features.gamerewards

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaCollector
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate
import java.util.concurrent.CancellationException

class GameRewardsService(
    private val manager: XmppManager,
) {
    companion object {
        const val NAMESPACE = "selvitia:game-rewards:1"
    }

    suspend fun request(
        action: String,
        args: Map<String, String> = emptyMap(),
        write: Boolean = false,
        expectedAccount: String? = manager.authenticatedUserJid.value,
        expectedConnection: AbstractXMPPConnection? = manager.connection,
    ): RoomServiceReply {
        val connection = expectedConnection
            ?.takeIf { it.isAuthenticated }
            ?: error("disconnected")
        val account = connection.user.asBareJid()
        // Compares by identity as well as by JID, so a reconnect that signs in as the same user
        // still counts as a different session.
        fun current() = manager.connection === connection &&
            connection.isAuthenticated && connection.user.asBareJid() == account &&
            account.toString() == expectedAccount && manager.authenticatedUserJid.value == expectedAccount
        check(current())
        return withContext(Dispatchers.IO) {
            check(current())
            RoomServiceIq.register(NAMESPACE)
            val iq = RoomServiceIq(NAMESPACE, action, args).apply {
                type = if (write) IQ.Type.set else IQ.Type.get
                setTo(JidCreate.domainBareFrom(account.domain))
            }
            try {
                val collector: StanzaCollector = connection.createStanzaCollectorAndSend(iq)
                val reply = try {
                    // Waits up to 12 seconds for the result; runInterruptible lets coroutine
                    // cancellation interrupt the blocking wait.
                    runInterruptible { collector.nextResultOrThrow<RoomServiceIq>(12_000).reply }
                } finally {
                    // Releases the collector after a reply, a timeout or a cancellation alike.
                    collector.cancel()
                }
                if (!current()) {
                    // The session changed while waiting, so a write may or may not have been applied.
                    if (write) throw GameRewardWriteUncertain()
                    error("disconnected")
                }
                reply
            } catch (e: CancellationException) {
                throw e
            } catch (e: XMPPException.XMPPErrorException) {
                throw e
            } catch (e: Exception) {
                if (write) throw GameRewardWriteUncertain(e)
                throw e
            }
        }
    }
}
