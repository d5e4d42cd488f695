package biz.selvitia.app

import kotlinx.coroutines.Job

/** Finishes the task only after the closing job has completed */
internal class FinishAfterJoin(
    private val closing: Job,
    private val activity: MainActivity,
) {
    /**
     * Waiting first means the task is never removed while the closing job still runs.
     */
    suspend operator fun invoke() {
        closing.join()
        activity.finishAndRemoveTask()
    }
}
