/*
 * Picks which suspend pointer routine runs in the scope by caseId. A caseId of 0 observes
 * pointers, and 1 runs a GestureLoop whose second argument is null. Every other value, negative
 * ones included, observes drags with one start, two event and one move handler.
 */
package unnamed

import androidx.compose.ui.input.pointer.PointerInputScope

// Each case installs a different pointer handler for the same state.
suspend fun runPointerInputCase(
    scope: PointerInputScope,
    state: GestureState,
    caseId: Int,
) {
    when (caseId) {
        0 -> {
            scope.observePointer(state)
        }
        1 -> scope.runGestureLoop(GestureLoop(state, null))
        else ->
            scope.observeDrag(
                DragStartHandler(state, 0),
                DragEventHandler(state, 0),
                DragEventHandler(state, 1),
                DragMoveHandler(state, 5),
            )
    }
}
