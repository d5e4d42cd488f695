/*
 * Sends a room-invites IQ to the user's own server domain and waits for the typed reply, checking
 * before and after that the connection and account are still current.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.StanzaCollector
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate
import kotlinx.coroutines.runInterruptible

/**
 * Waits up to 15000 ms for the matching reply; Smack's nextResultOrThrow throws on an error reply
 * or a timeout.
 */
private fun StanzaCollector.nextInvitesResult(): RoomInvitesIq =
    nextResultOrThrow<RoomInvitesIq>(15000L)

internal suspend fun XmppManager.roomInvitesRequest(
    connection: AbstractXMPPConnection,
    account: String,
    iq: RoomInvitesIq,
    setType: Boolean,
): RoomInvitesIq {
    check(roomInvitesRequestCurrent(connection, account))
    RoomInvitesIq.registerProvider()
    iq.type = if (setType) IQ.Type.set else IQ.Type.get
    iq.to = JidCreate.domainBareFrom(connection.user.domain)
    val collector = connection.createStanzaCollectorAndSend(iq)
    return try {
        // runInterruptible lets coroutine cancellation interrupt the blocking wait.
        runInterruptible {
            collector.nextInvitesResult()
        }
    } finally {
        // Cancelling in finally removes the collector from the connection even when the wait
        // throws.
        collector.cancel()
    }.also {
        check(roomInvitesRequestCurrent(connection, account))
    }
}
