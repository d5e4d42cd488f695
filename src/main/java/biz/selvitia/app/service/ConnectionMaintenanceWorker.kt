package biz.selvitia.app.service

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs [work] in a single job at a time, holding a lease from [acquire] for its
 * duration. Failures are reported to [failed] and the lease is released exactly once
 * when the job ends.
 */
internal class ConnectionMaintenanceWorker(
    private val scope: CoroutineScope,
    private val acquire: () -> AutoCloseable,
    private val work: suspend () -> Unit,
    private val failed: (Exception) -> Unit = {},
    private val timeoutMillis: Long = 55_000L,
) {
    private var job: Job? = null

    @Synchronized
    fun request() {
        if (!scope.isActive) return
        // While a job is active, extra requests are dropped and no lease is taken.
        job?.takeIf { it.isActive }?.let { return }
        val lease = acquire()
        val leaseOwned = AtomicBoolean(false)
        // Lazy start attaches the completion handler below before the body can run.
        val launched = scope.launch(start = CoroutineStart.LAZY) {
            // A timeout returns null instead of throwing, so it is not reported to failed.
            try {
                // Work that exceeds the timeout is abandoned so the lease is not held on.
                withTimeoutOrNull(timeoutMillis) { work() }
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown, not reported as a failure.
                throw cancelled
            } catch (error: Exception) {
                failed(error)
            } finally {
                // Cancellation before the job body starts never enters the finally
                // block. Release in both places so such an edge cannot leak a lease.
                releaseExactlyOnce(leaseOwned, lease)
            }
        }
        launched.invokeOnCompletion { releaseExactlyOnce(leaseOwned, lease) }
        launched.start()
        job = launched
    }

    private companion object {
        fun releaseExactlyOnce(released: AtomicBoolean, lease: AutoCloseable) {
            // Whichever of finally or the completion handler runs first closes the lease; the
            // other returns here.
            if (!released.compareAndSet(false, true)) return
            lease.close()
        }
    }
}
