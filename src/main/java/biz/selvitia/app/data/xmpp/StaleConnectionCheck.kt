package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.connection.ConnectionTiming
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smackx.ping.PingManager

/**
 * Cancelling the caller interrupts the blocked thread, so it ends in cancellation, not false.
 */
internal suspend fun pingActiveConnection(active: AbstractXMPPConnection): Boolean =
    runInterruptible { pingServer(active) }

// Blocking server ping with a 30 s reply timeout; run interruptibly so cancellation ends the wait.
private fun pingServer(connection: AbstractXMPPConnection): Boolean =
    PingManager.getInstanceFor(connection).pingMyServer(false, ConnectionTiming.REPLY_MS)
