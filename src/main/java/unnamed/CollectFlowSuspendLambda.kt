/*
 * Collects holder's flow into a new empty list on each run. A ListCollector shares that list with
 * state and branch. run suspends until the flow completes.
 */
package unnamed

import androidx.compose.runtime.MutableState

import java.util.ArrayList

import kotlinx.coroutines.flow.Flow

// Collects the holder's flow into a fresh list, updating [state] through [ListCollector];
// [branch] selects the collector's behaviour.
class CollectFlowSuspendLambda(
    val holder: FlowHolder,
    val state: MutableState<Any?>,
    val branch: Int,
) {
    suspend fun run() {
        val list = ArrayList<Any?>()
        val flow: Flow<Any?> = holder.flow
        flow.collect(ListCollector(list, state, branch))
    }
}
