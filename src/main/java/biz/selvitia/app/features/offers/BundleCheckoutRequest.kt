/*
 * Builds a selvitia:bundles:2 IQ, typed set for writes and get for reads, and addresses it to the
 * domain of the connection's user. It then waits up to 12 seconds for the reply.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.core.util.xmpp.RoomServiceIq
import biz.selvitia.app.core.util.xmpp.RoomServiceReply
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.StanzaCollector
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

/** Sends one bundles IQ over the session's connection and waits for its reply. */
internal class BundleCheckoutRequest(
    private val session: BundleCheckoutSession,
    private val action: String,
    private val args: Map<String, String>,
    private val write: Boolean,
) {
    @Throws(Exception::class)
    suspend operator fun invoke(): RoomServiceReply {
        // The session is checked before sending and again after the reply, so the reply is
        // rejected if isCurrent turned false meanwhile.
        check(session.isCurrent())
        RoomServiceIq.register("selvitia:bundles:2", 16 * 1024, 20)
        val iq = RoomServiceIq("selvitia:bundles:2", action, args)
        iq.type = if (write) IQ.Type.set else IQ.Type.get
        iq.to = JidCreate.domainBareFrom(session.snapshot.connection.user.domain)
        val collector = session.snapshot.connection.createStanzaCollectorAndSend(iq)
        return try {
            runInterruptible { nextReply(collector) }
        } finally {
            // The collector is cancelled whether the wait succeeds, times out, or is interrupted
            // by coroutine cancellation.
            collector.cancel()
        }.also {
            check(session.isCurrent())
            require(it.get("receipt-recovery") == "deadline-v1")
        }
    }

    companion object {
        private fun nextReply(collector: StanzaCollector): RoomServiceReply =
            collector.nextResultOrThrow<RoomServiceIq>(12_000).reply
    }
}
