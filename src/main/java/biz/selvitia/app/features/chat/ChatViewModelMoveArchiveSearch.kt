/*
 * Moves the archive search cursor one resolvable hit newer (lower index) or older, dropping rows
 * that no longer resolve to a message. State is written only while the generation still matches,
 * so a search that has been replaced leaves the shared flows untouched.
 */
package biz.selvitia.app.features.chat

import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

internal suspend fun ChatViewModel.moveArchiveSearch(position: Int, newer: Boolean, owner: String, generation: Long) {
        var currentPosition = position + if (newer) -1 else 1
        var target: ChatMessage? = null
        try {
            while (currentPosition in archiveSearchRows.indices) {
                target = xmppManager.resolveConversationSearchHit(
                    owner,
                    archiveSearchRows[currentPosition],
                    contactJid,
                    isGroupChat
                )
                coroutineContext.ensureActive()
                // A newer search has replaced this one, so return without writing anything; the
                // finally block then also skips clearing the busy flag.
                if (archiveSearchGeneration != generation) return
                if (target != null) break
                // Drop the hit that no longer resolves and try the next one in the same direction.
                archiveSearchRows = archiveSearchRows.filterIndexed { index, _ -> index != currentPosition }
                // Removing a row shifts the later rows down. Going older keeps the index: with
                // rows 0..4, a failing row 3 is replaced by the former row 4. Going newer must
                // step back one.
                if (newer) currentPosition -= 1
            }
            val count = archiveSearchRows.size
            coroutineContext.ensureActive()
            if (archiveSearchGeneration != generation) return
            archiveSearchCount.value = count
            target?.let { message ->
                archiveSearchMatch.value = message
                archiveSearchPosition.value = currentPosition.coerceIn(0, (count - 1).coerceAtLeast(0))
                contextId.value = message.id
            }
            // With no newer hit left, the current row has shifted down to just past the stop index.
            if (target == null && newer) {
                // For example, moving newer from position 0 gives index -1, so the loop is skipped
                // and the cursor is clamped to 0.
                archiveSearchPosition.value = (currentPosition + 1).coerceIn(0, (count - 1).coerceAtLeast(0))
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that it is not reported as a search failure.
            throw e
        } catch (_: Exception) {
            if (archiveSearchGeneration == generation) archiveSearchFailed.value = true
        } finally {
            if (archiveSearchGeneration == generation) archiveSearchNavigationBusy.value = false
        }
    }
