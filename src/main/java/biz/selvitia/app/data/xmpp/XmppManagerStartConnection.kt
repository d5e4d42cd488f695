/*
 * Connects if not already connected, then logs in. The blocking Smack calls run inside
 * runInterruptible, so coroutine cancellation interrupts them.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.tcp.XMPPTCPConnection

private fun connectAndLogin(connection: XMPPTCPConnection) {
    if (!connection.isConnected) connection.connect()
    connection.login()
}

internal suspend fun connectAndLoginSuspended(connection: XMPPTCPConnection) {
    runInterruptible {
        connectAndLogin(connection)
    }
}
