package biz.selvitia.app.data.xmpp

import org.jivesoftware.smack.ConnectionListener
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * Connection listener of one transport: reports its connect, login and close to [manager], which
 * ignores events of a transport that is no longer its current one.
 */
internal class ConnectionEvents(
    private val manager: XmppManager,
    private val transport: AbstractXMPPConnection,
    private val jid: String,
    private val pass: String,
) : ConnectionListener {
    override fun connected(connection: XMPPConnection) {
        manager.onTransportConnected(transport)
    }

    override fun authenticated(connection: XMPPConnection, resumed: Boolean) {
        manager.onAuthenticated(transport, resumed, jid, pass)
    }

    override fun connectionClosed() {
        manager.onTransportClosed(transport, null)
    }

    override fun connectionClosedOnError(e: Exception) {
        manager.onTransportClosed(transport, e)
    }
}
