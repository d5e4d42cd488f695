/*
 * Keeps only the latest emitted value's block running: each emit cancels the job held in jobRef
 * and waits for it to finish, then launches a new one undispatched, so it starts before emit
 * returns.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class RelaunchingCollector(
    val jobRef: Ref.ObjectRef<Job?>,
    val scope: CoroutineScope,
    val block: Function2<Any?, Any?, Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val previousJob = jobRef.element
        if (previousJob != null) {
            previousJob.cancel(CollectorCancellationException())
            previousJob.join()
        }
        jobRef.element = scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = DataRequest(block, value, scope, null, 0)
        )
    }
}
