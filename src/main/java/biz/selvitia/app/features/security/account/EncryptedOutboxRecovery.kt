/*
 * Runs a single background job that waits for an encryption session's preparation result and, only
 * if that session is still current and READY, calls confirm and then dispatches each pending
 * number in order. It rechecks the session before every dispatch, so a superseded session stops
 * the loop. Calling start again cancels the previous job, and clear cancels and drops it.
 */
package biz.selvitia.app.features.security.account

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class EncryptedOutboxRecovery(
    private val scope: CoroutineScope,
) {
    private var worker: Job? = null

    @Synchronized
    fun start(
        session: EncryptionSessionGate.Preparation,
        confirm: () -> Unit,
        pending: suspend () -> List<Long>,
        dispatch: (Long) -> Unit,
    ) {
        worker?.cancel()
        worker = scope.launch {
            try {
                val binding = session.result.await()
                if (!session.current() || binding.status != EncryptionSessionStatus.READY) {
                    return@launch
                }
                confirm()
                for (number in pending()) {
                    if (!session.current()) return@launch
                    dispatch(number)
                }
            } catch (cancellation: CancellationException) {
                // Rethrown so that coroutine cancellation still propagates instead of being
                // absorbed by the general Exception branch below.
                throw cancellation
            } catch (exception: Exception) {
                // Failures are swallowed; the worker simply ends.
            }
        }
    }

    @Synchronized
    fun clear() {
        worker?.cancel()
        worker = null
    }
}
