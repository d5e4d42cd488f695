/*
 * Starts a discovery load for the current session token unless a job is still active or, when not
 * forced, the last publish is less than interval old. Switching tokens or calling reset bumps the
 * generation and cancels the job, so a superseded job neither publishes nor reports errors. The
 * instance monitor guards every field, and the job takes that monitor too.
 */
package biz.selvitia.app.core.util.concurrency

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ImmediateDiscovery<T>(
    private val scope: CoroutineScope,
    private val now: () -> Long,
    private val report: (Throwable) -> Unit,
    private val interval: Long = 10L * 60_000L
) {
    private var task: Job? = null
    /**
     * Bumped by reset; each job captures it to detect that it has been superseded.
     */
    private var generation: Long = 0
    private var session: Any? = null
    private var completedAt: Long? = null

    @Synchronized
    fun refresh(
        token: Any,
        force: Boolean,
        load: suspend () -> T,
        publish: (T) -> Unit,
        auxiliary: suspend () -> Unit = {}
    ) {
        // Compared by identity, so a new token object starts a fresh session even if it is equal
        // to the old one.
        if (session !== token) {
            reset()
            session = token
        }
        val running = task
        if (running?.isActive == true) return
        if (!force) {
            val finishedAt = completedAt
            // With the default ten-minute interval, a refresh at 300000 ms after a finish at 0 ms
            // is skipped.
            if (finishedAt != null && now() - finishedAt < interval) return
        }
        val captured = generation
        val job =
            scope.launch {
                try {
                    val value = load()
                    synchronized(this@ImmediateDiscovery) {
                        // Drop results from a superseded session or generation.
                        if (generation != captured || session !== token) return@launch
                        publish(value)
                        completedAt = now()
                    }
                    auxiliary()
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    if (generation == captured) report(error)
                }
            }
        task = job
    }

    @Synchronized
    fun reset() {
        generation += 1
        task?.cancel()
        task = null
        completedAt = null
        session = null
    }
}
