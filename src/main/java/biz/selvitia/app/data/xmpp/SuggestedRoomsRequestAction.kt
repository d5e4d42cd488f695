/*
 * Sends a suggested-rooms IQ get or set to the account's server domain and returns the typed
 * reply, checking before and after that the session is current.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq

import kotlinx.coroutines.runInterruptible

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun suggestedRoomsRequest(
    request: SuggestedRoomsIq,
    write: Boolean,
    active: AbstractXMPPConnection,
    manager: XmppManager,
    account: String,
): SuggestedRoomsIq? {
    check(manager.isSuggestedRoomsRequestCurrent(active, account))
    SuggestedRoomsIq.registerProvider()
    request.type = if (write) IQ.Type.set else IQ.Type.get
    request.to = JidCreate.domainBareFrom(active.user.domain)
    val collector = active.createStanzaCollectorAndSend(request)
    val result = try {
        // Waits up to 12 seconds; coroutine cancellation interrupts the wait, and error or timeout
        // replies throw.
        runInterruptible { collector.nextResultOrThrow<SuggestedRoomsIq>(12_000L) }
    } finally {
        collector.cancel()
    }
    // A reply that arrives after the session changed throws instead of being returned.
    check(manager.isSuggestedRoomsRequestCurrent(active, account))
    return result
}
