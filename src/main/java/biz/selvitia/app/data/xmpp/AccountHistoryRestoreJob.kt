/*
 * Runs an account-wide archive restore and reports it through XmppManager's state and progress
 * flows. It resets progress, runs a timed preparation pass, then replays the archive through the
 * chat handler with retries. Observers see RESTORING, then rising page and record counts, then
 * COMPLETE or FAILED.
 */
package biz.selvitia.app.data.xmpp

import android.util.Log
import biz.selvitia.app.data.xmpp.XmppManager.ArchiveRestoreProgress
import biz.selvitia.app.data.xmpp.XmppManager.ArchiveRestoreState
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException

/**
 * One account-wide archive restore for [owner]. The restore is tried up to three times while
 * [active] is still the current connection for [owner]. If the preparation step exceeds its
 * timeout, the restore is marked [ArchiveRestoreState.FAILED] rather than quietly reporting completion.
 */
internal class AccountHistoryRestoreJob(
    private val manager: XmppManager,
    private val owner: String,
    private val active: AbstractXMPPConnection,
) {
    suspend fun restoreAccountHistory() {
        try {
            manager._archiveRestoreState.value = ArchiveRestoreState.RESTORING
            manager._archiveRestoreProgress.value = ArchiveRestoreProgress()
            // Only this first pass is time-limited; the retry loop that follows has no overall
            // limit.
            withTimeout(45_000L) {
                manager.restoreArchivePages(owner)
            }
            restoreWithRetries()
        } catch (e: TimeoutCancellationException) {
            manager._archiveRestoreState.value = ArchiveRestoreState.FAILED
        }
    }

    private suspend fun restoreWithRetries() {
        repeat(3) { attempt ->
            // Stop quietly once the connection or the signed-in account has changed.
            if (manager.connection !== active || manager._authenticatedUserJid.value != owner) return
            try {
                manager.flashHandler.prepareArchiveReplay()
                manager.syncConversationPurgeMarks(owner)
                // Each callback invocation is counted as one page by onRestoredPage, so progress
                // grows while the replay is still running.
                manager.chatHandler.restoreAccountArchive(active, owner, true) { records ->
                    onRestoredPage(manager, records)
                }
                manager._archiveRestoreState.value = ArchiveRestoreState.COMPLETE
                return
            } catch (e: CancellationException) {
                // Cancellation is rethrown so it stops the job instead of being counted as a
                // failed attempt and retried.
                throw e
            } catch (e: Exception) {
                val condition = (e as? XMPPException.XMPPErrorException)
                    ?.stanzaError?.condition
                Log.w("AccountRestore", "Restore attempt failed: ${e.javaClass.simpleName}, condition=$condition")
                // The wait grows linearly: 3 s after the first failure, 6 s after the second, and
                // none after the third because the loop ends.
                if (attempt < 2) delay(3_000L * (attempt + 1))
            }
        }
        // Reached only when all three attempts threw. The early return on a changed connection or
        // account skips this line and leaves the state as it was.
        manager._archiveRestoreState.value = ArchiveRestoreState.FAILED
    }

    companion object {
        fun onRestoredPage(manager: XmppManager, records: Int) {
            with(manager) {
                // With pages 2 and records 40, a call with 15 gives pages 3 and records 55.
                _archiveRestoreProgress.value = _archiveRestoreProgress.value.copy(
                    pages = _archiveRestoreProgress.value.pages + 1,
                    records = _archiveRestoreProgress.value.records + records,
                )
            }
        }
    }
}
