/*
 * Suspends until the source's flow completes. Each element is collected by a FlowListCollector
 * that shares a new list, the Boolean state and the mode.
 */
package unnamed

import androidx.compose.runtime.MutableState

class FlowCollectingJob(
    private val source: CounterSource,
    private val state: MutableState<Boolean>,
    private val mode: Int
) {
    suspend operator fun invoke() {
        // A new list is created on each invocation, so every run starts empty.
        val filtered = mutableListOf<Boolean>()

        this.source.flow.collect(
            FlowListCollector(
                filtered,
                this.state,
                this.mode
            )
        )
    }
}
