/*
 * Collects a Unit flow by adding one to the refresh counter per emission, so each signal changes
 * the counter.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

private class RefreshCollector(
    private val refresh: MutableIntState
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        refresh.intValue = refresh.intValue + 1
    }
}
