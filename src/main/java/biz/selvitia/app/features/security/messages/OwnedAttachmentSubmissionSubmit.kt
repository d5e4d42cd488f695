package biz.selvitia.app.features.security.messages

import java.util.concurrent.CancellationException

/** Runs the stage and schedules its result; any failure other than cancellation reports the owner as failed. */
internal suspend fun OwnedAttachmentSubmission.submitStage(stage: suspend () -> Long, schedule: (Long) -> Unit, owner: String): Boolean {
    return try {
        // A throw from schedule also counts as failure.
        schedule(stage())
        true
    } catch (throwable: CancellationException) {
        throw throwable
    } catch (throwable: Exception) {
        failed(owner)
        false
    }
}
