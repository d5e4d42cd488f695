package unnamed

import kotlin.jvm.internal.Ref

object ParallelInvokeHelper {

    // Runs every collected task in turn; the first failure is rethrown once all have run,
    // later failures are attached to it as suppressed.
    suspend fun invokeAllCollectingErrors(list: List<Any?>, fm: SuspendExecutor) {
        val tasks = ArrayList<suspend () -> Unit>()
        (fm as TaskScheduler).execute(ListCollectorTask(list, tasks, null, 4))

        val errors = Ref.ObjectRef<Throwable>()

        for (task in tasks) {
            try {
                task()
            } catch (e: Throwable) {
                if (errors.element == null) {
                    errors.element = e
                } else {
                    errors.element!!.addSuppressed(e)
                }
            }
        }

        val finalError = errors.element
        if (finalError != null) {
            throw finalError
        }
    }
}
