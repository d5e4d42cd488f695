/*
 * Runs loads one at a time on a single worker coroutine, and only the newest waiting request is
 * kept, so a burst of submits during a load collapses to its last value. Failures other than
 * cancellation go to onFailure and the loop carries on.
 */
package biz.selvitia.app.core.util.concurrency

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ConflatedRequest<T : Any>(
    scope: CoroutineScope,
    private val onFailure: (Exception) -> Unit = {},
    load: suspend (T) -> Unit
) {
    private val pending = Channel<T>(Channel.CONFLATED)
    private val worker: Job =
        scope.launch {
            for (request in pending) {
                try {
                    load(request)
                } catch (error: CancellationException) {
                    // Rethrown so that cancelling the scope ends the loop instead of reporting the
                    // cancellation.
                    throw error
                } catch (error: Exception) {
                    onFailure(error)
                }
            }
        }

    init {
        worker.invokeOnCompletion {
            pending.close()
        }
    }

    fun submit(request: T): Boolean {
        if (!worker.isActive) {
            return false
        }
        return pending.trySend(request).isSuccess
    }
}
