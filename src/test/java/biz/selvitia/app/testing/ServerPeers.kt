package biz.selvitia.app.testing

import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.parts.Localpart

/**
 * Plain Smack clients of the local server for the other side of a job (the peer that sends or
 * receives), and an account of a fixed name registered in-band by such a client.
 */
object ServerPeers {
    private fun connected(): XMPPTCPConnection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT).build()
    ).also { it.replyTimeout = 30_000; it.connect() } // a server shared by several suites at once can take longer than Smack's 5 s for TLS

    /** Registers [user] with [password] unless it exists already. */
    fun register(user: String, password: String) {
        val connection = connected()
        try {
            runCatching { AccountManager.getInstance(connection).createAccount(Localpart.from(user), password) }
        } finally {
            connection.disconnect()
        }
    }

    /** A signed-in client of [account]; the caller disconnects it. */
    fun signedIn(account: LocalServer.Account): XMPPTCPConnection = connected().also { it.login(account.user, account.password) }
}
