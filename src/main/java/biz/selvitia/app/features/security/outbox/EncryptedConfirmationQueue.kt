/*
 * Polls in the background for confirmations of an owner's entries. submit hands the owner to a
 * ConflatedRequest running in the given scope. Each run waits through up to four growing delays,
 * and after each delay pages through confirm results by id. Paging ends when a page checks
 * nothing, when 16 pages have been read, or when a call fails. The run stops early once the owner
 * is no longer current or a full pass leaves nothing unconfirmed.
 */
package biz.selvitia.app.features.security.outbox

import biz.selvitia.app.core.util.concurrency.ConflatedRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

internal class EncryptedConfirmationQueue(
    scope: CoroutineScope,
    private val current: (String) -> Boolean,
    private val confirm: suspend (String, Long) -> EncryptedStoredConfirmation.Page,
) {
    private val reads =
        ConflatedRequest<String>(scope) { owner ->
            // Retries with growing delays while unconfirmed entries remain.
            for (delayMillis in listOf(600L, 1_500L, 4_000L, 8_000L)) {
                delay(delayMillis)
                var afterId = 0L
                var pending = false
                var pages = 0
                while (pages < 16) {
                    if (!current(owner)) return@ConflatedRequest
                    val page =
                        try {
                            confirm(owner, afterId)
                        } catch (error: CancellationException) {
                            throw error
                        } catch (ignored: Exception) {
                            // A failed call counts as still pending, so the next, longer delay is
                            // tried.
                            pending = true
                            break
                        }
                    if (page.checked == 0) break
                    // A page must check 1 to 8 entries and move the cursor forward, or the run
                    // fails.
                    require(page.checked in 1..8 && page.lastId > afterId)
                    pending = pending || page.confirmed < page.checked
                    afterId = page.lastId
                    pages++
                }
                if (!pending || !current(owner)) return@ConflatedRequest
            }
        }

    fun submit(owner: String): Boolean = reads.submit(owner)
}
