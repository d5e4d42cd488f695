package biz.selvitia.app.testing

import java.util.UUID
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.jivesoftware.smackx.iqregister.AccountManager
import org.jxmpp.jid.parts.Localpart

/**
 * Plain Smack clients of the local server for the other side of a job (the peer that sends or
 * receives), and fresh accounts registered in-band by such a client, off the app's main looper.
 */
object ServerPeers {
    private fun connected(): XMPPTCPConnection = XMPPTCPConnection(
        XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(LocalServer.DOMAIN).setHost(LocalServer.DOMAIN).setPort(LocalServer.PORT).build()
    ).also { it.connect() }

    /** Registers [user] with [password] unless it exists already. */
    fun register(user: String, password: String) {
        val connection = connected()
        try {
            runCatching { AccountManager.getInstance(connection).createAccount(Localpart.from(user), password) }
        } finally {
            connection.disconnect()
        }
    }

    /** A new account with a unique name. */
    fun freshAccount(prefix: String): LocalServer.Account {
        val account = LocalServer.Account(prefix + UUID.randomUUID().toString().replace("-", "").take(12), "pass-" + UUID.randomUUID())
        register(account.user, account.password)
        return account
    }

    /** A signed-in client of [account]; the caller disconnects it. */
    fun signedIn(account: LocalServer.Account): XMPPTCPConnection = connected().also { it.login(account.user, account.password) }
}
