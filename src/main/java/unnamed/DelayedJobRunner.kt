/*
 * Runs a JobWorker alongside a suspending gate and reports the pending request's outcome to sink.
 * Once awaitResult returns, the path depends on whether the worker is still active, and
 * holder.pendingRequest is cleared on every path.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class DelayedJobRunner(
    private val gate: AwaitableSource,
    private val timeoutMillis: Long,
    private val sink: InteractionSource,
    private val holder: StateHolder,
) {
    suspend fun run(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val job = scope.launch(block = JobWorker(holder, timeoutMillis, sink, null, 0) as suspend CoroutineScope.() -> Unit)
        val succeeded = (gate as SuspendingBoolSource).awaitResult()

        if (job.isActive) {
            // The worker has not finished yet: stop it and report the whole request here.
            job.cancelAndJoin()
            if (!succeeded) {
                holder.pendingRequest = null
                return
            }
            // Example: a worker that is still running and a true result emit a new
            // RequestHandle(timeoutMillis), then a SuccessWrapper around it.
            val started = RequestHandle(timeoutMillis)
            sink.emit(started)
            sink.emit(SuccessWrapper(started))
            holder.pendingRequest = null
            return
        }

        (holder.pendingRequest)?.let { pressed ->
            if (succeeded) sink.emit(SuccessWrapper(pressed))
            else sink.emit(FailureWrapper(pressed))
        }
        // When the worker has already finished, the request it left in holder gets a success or
        // failure wrapper, and a null request emits nothing.
        holder.pendingRequest = null
    }
}
