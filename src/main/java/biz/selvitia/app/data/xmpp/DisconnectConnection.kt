/*
 * Runs the blocking Smack disconnect under runInterruptible, so cancelling the coroutine
 * interrupts the waiting thread.
 */
package biz.selvitia.app.data.xmpp

import kotlinx.coroutines.runInterruptible

import org.jivesoftware.smack.AbstractXMPPConnection

internal suspend fun disconnectConnection(connection: AbstractXMPPConnection) {
    runInterruptible { connection.disconnect() }
}
