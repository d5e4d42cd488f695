/*
 * Sends a suggested-rooms IQ to the account's server domain and waits for the reply. It checks the
 * connection and account before and after the round trip. runInterruptible lets coroutine
 * cancellation interrupt the blocking wait.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaCollector
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

/**
 * Waits up to 12000 ms, and throws on a timeout or an error reply.
 */
private fun awaitSuggestedRooms(collector: StanzaCollector): SuggestedRoomsIq =
    collector.nextResultOrThrow(12000L)

internal suspend fun XmppManager.requestSuggestedRooms(
    request: SuggestedRoomsIq,
    write: Boolean,
    active: AbstractXMPPConnection,
    account: String,
): SuggestedRoomsIq? {
    check(suggestedRoomsRequestCurrent(active, account))
    SuggestedRoomsIq.registerProvider()
    request.type = if (write) IQ.Type.set else IQ.Type.get
    request.to = JidCreate.domainBareFrom(active.user.domain)
    val collector = active.createStanzaCollectorAndSend(request)
    val response = try {
        runInterruptible { awaitSuggestedRooms(collector) }
    } finally {
        // The collector is cancelled in finally, whether the wait succeeded, failed or was
        // interrupted.
        collector.cancel()
    }
    // A reply that arrives after the connection or account changed is dropped by throwing.
    check(suggestedRoomsRequestCurrent(active, account))
    return response
}
