/*
 * Runs one step of tap detection inside a pointer-input block: it suspends until the pressed
 * pointer lifts or the gesture ends otherwise, updates the shared gesture state in a launched
 * coroutine, and then calls either the tap callback or the cancel callback. On the cancel path the
 * position comes from the last change held in the shared reference, because there is no up change
 * to supply one.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Waits for the pointer to go up; reports a tap on success, otherwise reports the cancellation.
 */
class AwaitTapLambda(
    val scope: CoroutineScope,
    val onTap: (Offset) -> Unit,
    val onCancel: ((Offset) -> Unit)?,
    val lastCallbackEvent: Ref.ObjectRef<PointerInputChange>,
    val gestureState: GestureState,
) : suspend (AwaitPointerEventScope) -> Unit? {

    override suspend fun invoke(pointerScope: AwaitPointerEventScope): Unit? {
        // A null change sends control to the cancel path below, and a non-null change is the tap.
        val change = TapGestures.awaitUpOrCancellation(pointerScope, PointerEventPass.Main)
        if (change != null) {
            // Consuming the up change marks it as handled for other pointer handlers.
            change.consume()
            scope.launch(block = GestureStateLambda(gestureState, null, 6))
            onTap(change.position)
            return Unit
        }
        scope.launch(block = GestureStateLambda(gestureState, null, 7))
        val cancel = onCancel
        if (cancel != null) {
            cancel(lastCallbackEvent.element.position)
            return Unit
        }
        // Null is returned only when the gesture was cancelled and no cancel callback was given.
        // Every other path returns Unit.
        return null
    }
}
