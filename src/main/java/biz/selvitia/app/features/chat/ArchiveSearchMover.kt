/*
 * Steps the archive search selection one hit newer or older, resolving hits to messages and
 * deleting unresolvable rows from the view model's list. Before each step and before publishing,
 * it checks that the coroutine is active and that the search generation is still the captured one,
 * so a superseded search publishes nothing.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.search.ConversationSearchHit

import java.util.concurrent.CancellationException

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

private class ArchiveSearchMover(
    private val position: Int,
    private val newer: Boolean,
    private val viewModel: ChatViewModel,
    private val owner: String,
    private val generation: Long,
) {
    suspend fun run() {
        try {
            // Newer hits sit at lower indices, so newer steps back by one and older steps forward.
            var cursor = position + if (newer) -1 else 1
            var match: ChatMessage? = null
            var aborted = false
            while (cursor in viewModel.archiveSearchRows.indices) {
                match = resolveAt(cursor)
                currentCoroutineContext().ensureActive()
                if (viewModel.archiveSearchGeneration != generation) {
                    aborted = true
                    break
                }
                if (match != null) break
                // Drop hits that no longer resolve to a message and try the next one.
                viewModel.archiveSearchRows =
                    viewModel.archiveSearchRows.filterIndexed { index, _ -> index != cursor }
                // After a row is removed, the rows after it shift down one place. Older keeps the
                // same index, which now holds the next row. Newer must decrement. Example: with
                // five rows and position 2, older checks 3 and then the old row 4 at index 3,
                // while newer checks 1 and then 0.
                if (newer) cursor--
            }
            if (!aborted) {
                val total = viewModel.archiveSearchRows.size
                currentCoroutineContext().ensureActive()
                if (viewModel.archiveSearchGeneration == generation) {
                    viewModel.archiveSearchCount.value = total
                    // Match is null if the last resolved row failed and the loop ran past the
                    // list's end. In that case only the reduced count is published.
                    match?.let {
                        viewModel.archiveSearchMatch.value = it
                        viewModel.archiveSearchPosition.value =
                            cursor.coerceIn(0, (total - 1).coerceAtLeast(0))
                        viewModel.contextId.value = it.id
                    }
                }
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (_: Exception) {
            if (viewModel.archiveSearchGeneration == generation) {
                viewModel.archiveSearchFailed.value = true
            }
        } finally {
            // The busy flag is cleared only for the current generation, so a newer search keeps
            // its own flag.
            if (viewModel.archiveSearchGeneration == generation) {
                viewModel.archiveSearchNavigationBusy.value = false
            }
        }
    }

    private suspend fun resolveAt(index: Int): ChatMessage? =
        viewModel.xmppManager.resolveConversationSearchHit(
            owner,
            viewModel.archiveSearchRows[index],
            viewModel.contactJid,
            viewModel.isGroupChat,
        )
}
