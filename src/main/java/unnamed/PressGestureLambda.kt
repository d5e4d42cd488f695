/*
 * Handles a press at a pointer offset in three steps. It launches a job with the offset, then
 * suspends until the pointer reports a boolean result, then launches a second job with that
 * result. Both jobs share pressedState and interactionSource.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PressGestureLambda(
    val scope: CoroutineScope,
    val pressedState: MutableState<Boolean>,
    val interactionSource: InteractionTarget
) {

    /**
     * The launched jobs run concurrently in scope, so invoke returns once the result is known and
     * does not wait for either job to finish.
     */
    suspend operator fun invoke(scope2: PointerState, offset: Offset) {
        scope.launch(block = JobWorker(pressedState, offset, interactionSource, null, 2))
        val pressed = (scope2 as SuspendingBoolSource).awaitResult()
        scope.launch(block = PressResultJob(pressedState, pressed, interactionSource, null))
    }

}
