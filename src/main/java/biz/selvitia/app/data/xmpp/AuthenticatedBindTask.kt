/*
 * Repeats a safety-service bind every six hours while this connection stays the manager's current,
 * authenticated one.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.safety.SafetyService
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.AbstractXMPPConnection

internal class AuthenticatedBindTask(
    private val connection: AbstractXMPPConnection,
    private val manager: XmppManager
) {
    suspend operator fun invoke() {
        val safety = SafetyService { manager.connection }
        // The identity check ends the loop once the manager swaps to another connection.
        while (manager.connection === connection && connection.isAuthenticated) {
            try {
                safety.bind(manager.context)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation stops the loop rather than counting as a failed
                // bind.
                throw e
            } catch (e: Exception) {
                // A failed bind is retried on the next cycle.
            }
            kotlinx.coroutines.delay(6 * 60 * 60 * 1000L)
        }
    }
}
