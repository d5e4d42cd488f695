package biz.selvitia.app.testing

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import java.util.UUID
import org.jxmpp.jid.impl.JidCreate

/**
 * A second session of [account] on the local server, for what the job under test needs set up by
 * another party (the owner stocking the wallet, a room created beforehand). Closed by [use].
 */
fun <T> sideConnection(account: LocalServer.Account, use: (XMPPTCPConnection) -> T): T {
    val connection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT)
            .setUsernameAndPassword(account.user, account.password).setResource("side-" + UUID.randomUUID().toString().take(8))
            .build(),
    )
    // A loaded machine (the whole suite, other sessions on the same server) can take longer than
    // Smack's default 5 s to set up TLS. The resource is the session's own: tests running at the
    // same time (other sessions on the same server) open side sessions of the same accounts, and
    // a second session under one resource closes the first.
    connection.replyTimeout = 15_000
    connection.connect().login()
    try {
        return use(connection)
    } finally {
        connection.disconnect()
    }
}

/** Sends [iq] (a set unless [type] says otherwise) to the server's domain and waits for its result. */
fun <T : IQ> XMPPTCPConnection.set(iq: IQ, type: IQ.Type = IQ.Type.set): T {
    iq.type = type
    iq.to = JidCreate.domainBareFrom(LocalServer.DOMAIN)
    return createStanzaCollectorAndSend(iq).nextResultOrThrow(15_000)
}
