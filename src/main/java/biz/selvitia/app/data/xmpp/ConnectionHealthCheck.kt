/*
 * Decides whether one XMPP connection has gone stale and, only when connectionIsStale confirms it,
 * asks the manager to recover that transport. connectionIsStale receives three lambdas: a
 * usability test, the connection's last-stanza timestamp, and a server ping bounded by
 * HEALTH_PING_TIMEOUT_MS.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.connection.connectionIsStale
import kotlinx.coroutines.CoroutineScope
import org.jivesoftware.smack.AbstractXMPPConnection

internal class ConnectionHealthCheck(
    private val manager: XmppManager,
    private val active: AbstractXMPPConnection
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val confirmed = connectionIsStale(
            isUsable = { isConnectionUsable(manager, active) },
            lastStanzaAt = { lastStanzaReceivedTime(active) },
            pingServer = { active.pingServer(XmppManager.HEALTH_PING_TIMEOUT_MS.toInt()) }
        )
        // Recovery is handed the connection that was checked, not whatever connection the manager
        // holds by then.
        if (confirmed) manager.recoverStaleTransport(active)
    }

    private companion object {
        fun lastStanzaReceivedTime(connection: AbstractXMPPConnection): Long =
            connection.lastStanzaReceived

        /**
         * A connection counts as usable only if it is still the manager's current one by
         * reference, recovery is allowed, it is authenticated and the network monitor reports a
         * usable network.
         */
        fun isConnectionUsable(manager: XmppManager, connection: AbstractXMPPConnection): Boolean =
            manager.connection === connection &&
                manager.recoveryAllowed &&
                connection.isAuthenticated &&
                manager.networkMonitor.usable()
    }
}
