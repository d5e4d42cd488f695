package biz.selvitia.app.data.xmpp.connection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** At most one close is alive at a time. */
internal class ConnectionShutdownGate(private val scope: CoroutineScope) {
    private var closing: Job? = null

    @Synchronized
    fun close(block: suspend () -> Unit): Job {
        // A caller arriving during a close gets the running job rather than starting a second one.
        closing?.takeIf { it.isActive }?.let { return it }
        lateinit var job: Job
        // Start only after publishing the reference, so the completion handler
        // always sees this job as the current one.
        job = scope.launch(start = CoroutineStart.LAZY) { block() }
        closing = job
        job.invokeOnCompletion {
            synchronized(this) {
                if (closing === job) closing = null
            }
        }
        job.start()
        return job
    }

    suspend fun awaitCompletion() {
        // The job is read under the lock, but joined outside it so its completion handler can take
        // the lock.
        val current = synchronized(this) { closing }
        current?.join()
    }
}
