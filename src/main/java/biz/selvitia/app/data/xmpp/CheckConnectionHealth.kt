/*
 * Checks whether the active connection has gone stale and, if so, hands it to transport recovery.
 * connectionIsStale gets three inputs: an eligibility check, the last inbound stanza time, and a
 * server ping. The ping runs in runInterruptible, so cancellation can interrupt the blocking call.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.connection.ConnectionTiming
import biz.selvitia.app.data.xmpp.connection.connectionIsStale
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.ping.PingManager

internal suspend fun XmppManager.checkConnectionHealth(active: AbstractXMPPConnection) {
    val stale =
        connectionIsStale(
            current = { isRecoveryEligible(active) },
            inbound = { active.lastStanzaReceived },
            probe = { runInterruptible { pingServer(active) } },
        )
    if (stale) {
        recoverStaleTransport(active)
    }
}

/**
 * Recovery applies only while this is still the manager's connection, recovery is allowed, the
 * session is authenticated and the network is usable.
 */
private fun XmppManager.isRecoveryEligible(active: AbstractXMPPConnection): Boolean =
    connection === active &&
        recoveryAllowed &&
        active.isAuthenticated &&
        networkMonitor.usable()

private fun pingServer(active: AbstractXMPPConnection): Boolean {
    val ping = PingManager.getInstanceFor(active)
    return ping.pingMyServer(false, ConnectionTiming.REPLY_MS)
}
