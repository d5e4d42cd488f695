package biz.selvitia.app.testing

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jxmpp.jid.impl.JidCreate

/**
 * A second session of [account] on the local server, for what the job under test needs set up by
 * another party (the owner stocking the wallet, a room created beforehand). Closed by [use].
 */
fun <T> sideConnection(account: LocalServer.Account, use: (XMPPTCPConnection) -> T): T {
    val connection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT)
            .setUsernameAndPassword(account.user, account.password).setResource("side")
            .build(),
    )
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
