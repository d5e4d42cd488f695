package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow
import java.util.concurrent.CancellationException

/**
 * Discards the local export attempt and clears the pending flag. A failure is
 * recorded in [failedState]; [busyState] is always cleared when done.
 */
internal suspend fun discardShareAttempt(
    workflowState: MutableState<ContactTrustExportWorkflow?>,
    pendingState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
) {
    // Pending is cleared only when the discard returns; a thrown discard leaves it set. A null
    // workflow still clears it.
    try {
        val workflow = workflowState.value
        workflow?.discardLocalAttempt()
        pendingState.value = false
    } catch (cancellation: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being recorded as a failure.
        throw cancellation
    } catch (_: Exception) {
        failedState.value = true
    } finally {
        busyState.value = false
    }
}
