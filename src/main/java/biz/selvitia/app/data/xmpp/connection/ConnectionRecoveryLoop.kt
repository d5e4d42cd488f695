package biz.selvitia.app.data.xmpp.connection

import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs at most one recovery worker, which retries until allowed() is false or healthy() is true.
 * The default jitter adds 0 to base/4 − 1 ms, e.g. 0..4_999 ms on a 20_000 ms base.
 */
internal class ConnectionRecoveryLoop(
    private val scope: CoroutineScope,
    private val allowed: () -> Boolean,
    private val online: () -> Boolean,
    private val healthy: () -> Boolean,
    private val attempt: suspend () -> Unit,
    private val countdown: (Int) -> Unit,
    private val jitter: (Long) -> Long = { Random.nextLong(0L, (it / 4L).coerceAtLeast(1L)) },
) {
    private var worker: Job? = null
    private val wake = Channel<Unit>(Channel.CONFLATED)

    @Synchronized
    fun request(immediate: Boolean = false) {
        if (!allowed()) return
        val current = worker
        if (current == null || !current.isActive) {
            // A previous recovery may have ended while an old interruption was
            // delivered. Drain it so it cannot make the next loop attempt early.
            while (wake.tryReceive().isSuccess) {}
            lateinit var job: Job
            // Lazy start lets worker be published before the body can run or complete.
            job = scope.launch(start = CoroutineStart.LAZY) { recover() }
            worker = job
            job.invokeOnCompletion { error ->
                // A worker reference must only be cleared by the exact worker that
                // completed. Otherwise an old cancelled recovery can erase the
                // replacement owner and permit a second loop after the next request.
                synchronized(this) {
                    if (worker === job) {
                        worker = null
                        // Only a normal finish while still unhealthy restarts; a cancelled worker
                        // stays stopped.
                        if (error == null && allowed() && !healthy()) request()
                    }
                }
            }
            job.start()
        }
        if (immediate) wake.trySend(Unit)
    }

    @Synchronized
    fun stop() {
        worker?.cancel()
        worker = null
        // A pending wake must not survive the current allow period and affect
        // an unrelated future recovery worker.
        while (wake.tryReceive().isSuccess) {}
    }

    private suspend fun recover() {
        var failures = 0
        while (coroutineContext.isActive && allowed() && !healthy()) {
            // Do not spend attempts while offline; a wake or the timeout
            // re-checks the network.
            if (!online()) {
                withTimeoutOrNull(30_000) { wake.receive() }
                continue
            }
            val base = backoff(failures)
            // Jitter avoids an exact reconnect storm while still allowing an
            // immediate wake to interrupt the delay.
            val waitMs = base + jitter(base)
            // Whole seconds, rounded up: 2_400 ms shows 3.
            countdown(((waitMs + 999L) / 1_000L).toInt())
            // Conflated channel: the event trigger is the wake signal; its value
            // is irrelevant.
            withTimeoutOrNull(waitMs) { wake.receive() }
            if (!allowed() || healthy()) return
            if (!online()) continue
            try {
                attempt()
                // A returned attempt also raises the backoff, because the loop ends only once
                // healthy() holds.
                failures++
            } catch (cancelled: CancellationException) {
                // Rethrown so a cancel ends the worker instead of counting as a failure.
                throw cancelled
            } catch (_: Exception) {
                failures++
            }
        }
    }

    companion object {
        /**
         * Five or more failures cap the wait at 60 s.
         */
        internal fun backoff(failures: Int): Long = when (failures) {
            0 -> 2_000L
            1 -> 5_000L
            2 -> 10_000L
            3 -> 20_000L
            4 -> 30_000L
            else -> 60_000L
        }
    }
}
