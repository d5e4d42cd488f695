/*
 * Picks the newest rows that mayProject accepts, at most limit of them, and runs projectWithPermit
 * on each as a concurrent task sharing one two-permit semaphore, returning once all have finished.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

private const val PREPARED_VISIBLE_WINDOW = 16
private const val VISIBLE_PROJECTION_PERMITS = 2

internal suspend fun XmppManager.prepareVisibleEncryptedMessages(rows: List<ChatMessage>, limit: Int = PREPARED_VISIBLE_WINDOW) {
    // A limit outside 1..16 throws IllegalArgumentException.
    require(limit in 1..PREPARED_VISIBLE_WINDOW)
    val permits = Semaphore(VISIBLE_PROJECTION_PERMITS)
    coroutineScope {
        // Rows with the same timestamp put the larger id first.
        rows
            .filter(::mayProject)
            .sortedWith(compareByDescending<ChatMessage> { it.timestamp }.thenByDescending { it.id })
            .take(limit)
            .map { row -> async { projectWithPermit(permits, row) } }
            .forEach { task -> task.await() }
    }
}
