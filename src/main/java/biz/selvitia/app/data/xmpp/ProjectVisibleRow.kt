/*
 * Projects one chat message row into its visible encrypted form while holding a permit from the
 * caller's semaphore, which caps how many rows run at once. The row's version and pending count
 * are each read as the first value from the encrypted control DAO and feed both the projection key
 * and the projection. Any other failure yields Unit.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Semaphore

internal suspend fun XmppManager.projectWithPermit(
    permits: Semaphore,
    row: ChatMessage,
): Any? {
    permits.acquire()
    return try {
        val version = database.encryptedControlDao()
            .version(row.ownerJid, row.contactJid, row.id)
            .first()
        val pending = database.encryptedControlDao()
            .pendingCount(row.ownerJid, row.contactJid, row.id)
            .first()
        projectVisibleEncryptedMessage(row, visibleProjectionKey(row, version, pending), false, version, pending)
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed by the generic catch below.
        throw cancellation
    } catch (error: Exception) {
        // A failing row is skipped so the other rows still get projected.
        Unit
    } finally {
        // Released on every path, including cancellation, so permits never leak.
        permits.release()
    }
}
