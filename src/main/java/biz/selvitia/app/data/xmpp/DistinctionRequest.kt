/*
 * Sends a DistinctionIq to the signed-in user's server domain and waits for the typed reply. The
 * session is checked before sending and again after the reply, so a result comes back only while
 * the same authenticated connection still belongs to owner.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.DistinctionIq
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaCollector
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

@Suppress("DEPRECATION")
private fun awaitDistinctionResult(collector: StanzaCollector): DistinctionIq? {
    // Waits up to 15 seconds; Smack throws on timeout or on an error reply.
    return collector.nextResultOrThrow(15_000L)
}

internal suspend fun XmppManager.distinctionRequest(
    active: AbstractXMPPConnection,
    owner: String,
    request: DistinctionIq,
    write: Boolean,
): DistinctionIq? {
    // Throws IllegalStateException unless active is the manager's current, authenticated
    // connection belonging to owner.
    check(
        connection === active && active.isAuthenticated
            && active.bareUserJid() == owner
    )
    DistinctionIq.registerProvider()
    // Writes go out as IQ set, reads as IQ get.
    request.type = if (write) IQ.Type.set else IQ.Type.get
    request.to = JidCreate.domainBareFrom(active.user.domain)
    val collector = active.createStanzaCollectorAndSend(request)
    val iq = try {
        // runInterruptible lets coroutine cancellation interrupt the blocking wait.
        runInterruptible { awaitDistinctionResult(collector) }
    } catch (throwable: Throwable) {
        // Cancels the collector on every failure path before rethrowing.
        collector.cancel()
        throw throwable
    }
    collector.cancel()
    // The session may have changed while waiting for the reply.
    check(
        connection === active && active.isAuthenticated
            && active.bareUserJid() == owner
    )
    return iq
}
