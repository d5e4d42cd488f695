package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.security.peers.ContactExportReview
import biz.selvitia.app.features.security.peers.ContactTrustExportWorkflow
import java.util.concurrent.CancellationException

/**
 * One contact-trust-share step for [target]: resumes an open pending batch,
 * sends a prepared review, or asks [candidates] for the next peers after the
 * current cursor and prepares a review for the returned peer. The workflow is
 * created through [factory] on first use. [busyState] is cleared when the
 * step ends, also on failure.
 */
internal suspend fun runContactTrustShare(
    factory: suspend () -> ContactTrustExportWorkflow,
    target: String,
    candidates: suspend (String) -> Pair<List<String>, String?>,
    workflowState: MutableState<ContactTrustExportWorkflow?>,
    pendingState: MutableState<Boolean>,
    cursorState: MutableState<String>,
    reviewState: MutableState<ContactExportReview?>,
    completeState: MutableState<Boolean>,
    failedState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
) {
    try {
        // The workflow is cached, so factory runs only while none exists.
        val workflow = workflowState.value ?: factory().also {
            workflowState.value = it
        }
        // The old flag is kept before the refresh, so a batch found pending in this step is only
        // reported, and a later step resumes it.
        val resumingPending = pendingState.value
        pendingState.value = workflow.pending()
        if (pendingState.value) {
            // A pending batch is only resumed when it was already known to be
            // pending before this step; otherwise the step just reports it.
            if (resumingPending) {
                cursorState.value = workflow.resume(target)
                pendingState.value = false
            }
            return
        }
        val prepared = reviewState.value
        if (prepared != null) {
            workflow.send(prepared)
            // The cursor moves past a peer only after its review is sent.
            cursorState.value = prepared.peer
            reviewState.value = null
            return
        }
        val (batch, failedPeer) = candidates(cursorState.value)
        if (failedPeer != null) {
            // Open a review for the returned peer; the cursor is not moved.
            reviewState.value = workflow.prepare(target, failedPeer)
        } else if (batch.isEmpty()) {
            completeState.value = true
        } else {
            cursorState.value = batch.last()
        }
    } catch (cancellation: CancellationException) {
        // Cancellation is rethrown so it propagates instead of being marked as a failure.
        throw cancellation
    } catch (exception: Exception) {
        // Mark the failure, drop the open review and refresh the pending flag.
        failedState.value = true
        reviewState.value = null
        // If pending() itself throws, the flag falls back to false instead of letting a second
        // exception escape the handler; no workflow also gives false.
        pendingState.value = try {
            workflowState.value?.pending() == true
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (pendingException: Exception) {
            false
        }
    } finally {
        // This also runs on the early returns and on cancellation.
        busyState.value = false
    }
}
