/*
 * Starts a fling at the given velocity in a new coroutine on the scope and returns without
 * waiting.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollFlingLauncher(
    private val scrollStateHolder: ScrollStateHolder
) {
    suspend operator fun invoke(scope: CoroutineScope, velocity: Float) {
        scope.launch { performFling(scrollStateHolder, velocity) }
    }
}
