package biz.selvitia.app.testing

import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import java.util.UUID
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.impl.JidCreate
import org.jxmpp.jid.parts.Localpart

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

/**
 * A new account with a unique name, registered in-band (XEP-0077) on a connection of its own, so
 * nothing waits on the app's main thread.
 */
fun registerFreshAccount(prefix: String): LocalServer.Account {
    val account = LocalServer.Account(prefix + UUID.randomUUID().toString().replace("-", "").take(12), "pass-${UUID.randomUUID()}")
    val connection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT).build(),
    )
    connection.connect()
    try {
        AccountManager.getInstance(connection).createAccount(Localpart.from(account.user), account.password)
    } finally {
        connection.disconnect()
    }
    return account
}

/** Sends [iq] (a set unless [type] says otherwise) to the server's domain and waits for its result. */
fun <T : IQ> XMPPTCPConnection.set(iq: IQ, type: IQ.Type = IQ.Type.set): T {
    iq.type = type
    iq.to = JidCreate.domainBareFrom(LocalServer.DOMAIN)
    return createStanzaCollectorAndSend(iq).nextResultOrThrow(15_000)
}
