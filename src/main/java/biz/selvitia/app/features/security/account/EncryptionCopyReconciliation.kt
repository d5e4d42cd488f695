/*
 * Runs one job on the IO dispatcher that waits for session preparation, reports its status and
 * enables copies. Unless the status is NOT_CONFIGURED, it then waits for copies to be ready. After
 * that it either hands NEEDS_ATTENTION to the retry callback, or joins the archive job and
 * reconciles. The session is rechecked after each wait, so a superseded session stops early.
 * Calling start again cancels the prior job, and other failures report NEEDS_ATTENTION while the
 * session is current.
 */
package biz.selvitia.app.features.security.account

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class EncryptionCopyReconciliation(
    private val scope: CoroutineScope,
) {
    private var worker: Job? = null

    @Synchronized
    fun start(
        session: EncryptionSessionGate.Preparation,
        enableCopies: () -> Unit,
        copiesReady: suspend () -> Unit,
        archive: () -> Job?,
        reconcile: suspend () -> Unit,
        report: (EncryptionSessionStatus) -> Unit,
        retryBinding: (() -> Unit)? = null,
    ) {
        worker?.cancel()
        worker = scope.launch(Dispatchers.IO) {
            try {
                val binding = session.result.await()
                if (!session.current()) return@launch
                // With a retry callback, NEEDS_ATTENTION is handled by the retry instead of a report.
                if (binding.status != EncryptionSessionStatus.NEEDS_ATTENTION || retryBinding == null) {
                    report(binding.status)
                }
                enableCopies()
                if (binding.status == EncryptionSessionStatus.NOT_CONFIGURED) return@launch
                copiesReady()
                if (!session.current()) return@launch
                if (binding.status == EncryptionSessionStatus.NEEDS_ATTENTION && retryBinding != null) {
                    retryBinding()
                    return@launch
                }
                val archiver = archive() ?: return@launch
                archiver.join()
                // archive() is queried again after the join, and a different job means a newer
                // archive run replaced this one, so reconcile is skipped.
                if (!session.current() || archive() != archiver) return@launch
                reconcile()
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (exception: Exception) {
                if (session.current()) {
                    // runCatching keeps a failing report from throwing out of the catch block.
                    runCatching { report(EncryptionSessionStatus.NEEDS_ATTENTION) }
                }
            }
        }
    }

    @Synchronized
    fun clear() {
        worker?.cancel()
        worker = null
    }
}
