/*
 * Runs the staging and scheduling steps on the IO dispatcher within the given scope and suspends
 * until they finish, turning any ordinary exception into a false result plus one failure report
 * for the owner.
 */
package biz.selvitia.app.features.security.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.cancellation.CancellationException

internal class OwnedAttachmentSubmission(
    private val scope: CoroutineScope,
    internal val failed: (String) -> Unit,
) {
    /** Stages the attachment and schedules it; reports [owner] as failed and returns false on error. */
    suspend fun submit(
        owner: String,
        stage: suspend () -> Long,
        schedule: (Long) -> Unit,
    ): Boolean = scope.async(Dispatchers.IO) {
        try {
            val id = stage()
            schedule(id)
            true
        } catch (e: CancellationException) {
            // Cancellation is rethrown, so it is not reported as the owner failing.
            throw e
        } catch (e: Exception) {
            failed(owner)
            false
        }
    }.await()
}
