/*
 * Refreshes the visible projection of one encrypted chat message, with a shared semaphore capping
 * how many such tasks run at once. It reads the message's control version and pending control
 * count from the first value of each DAO flow. It then passes them on with a geometric refresh.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Semaphore

internal class VisibleEncryptedMessageTask(
    private val permits: Semaphore,
    private val manager: XmppManager,
    private val row: ChatMessage,
) {

    suspend operator fun invoke(scope: CoroutineScope): Any? {
        // The permit is taken before try, so the finally block releases only a permit that is
        // actually held.
        permits.acquire()
        return try {
            val version =
                manager.database
                    .encryptedControlDao()
                    .version(row.ownerJid, row.contactJid, row.id).first().toLong()
            val pendingControlCount =
                manager.database
                    .encryptedControlDao()
                    .pendingCount(row.ownerJid, row.contactJid, row.id).first()
                    .toInt()
            manager.projectVisibleEncryptedMessage(
                row,
                version,
                pendingControlCount,
                refreshGeometric = true,
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels; any other exception makes
            // the task return Unit.
            throw e
        } catch (e: Exception) {
            // Failures other than cancellation are ignored.
            Unit
        } finally {
            permits.release()
        }
    }
}
