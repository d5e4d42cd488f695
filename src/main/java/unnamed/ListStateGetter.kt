/*
 * Reads the current list from the held state, or returns null when there is none.
 */
package unnamed

import androidx.compose.runtime.MutableState

class ListStateGetter(
    val stateRef: MutableState<List<*>>?
) : Function0<List<*>?> {
    override fun invoke(): List<*>? {
        return stateRef?.value
    }
}
