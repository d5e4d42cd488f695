/*
 * Turns a long-press-then-drag on a handle into shared drag state. Drag start records what is
 * dragged and where the point is, and each move shifts that point. Drag end hands the collected
 * board, viewport, bounds and items to drop, and cancel only clears the dragged value.
 */
package biz.selvitia.app.features.messageactions.post

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import biz.selvitia.app.core.ui.components.ChatMessageFormat

class PostCanvasHandleDrag(
    private val enabled: Boolean,
    private val kind: PostKind,
    private val style: ChatMessageFormat.Component,
    private val id: String,
    private val handles: SnapshotStateMap<String, Rect>,
    private val source: String,
    private val dragged: MutableState<CanvasDrag?>,
    private val point: MutableState<Offset>,
    private val board: MutableState<Rect>,
    private val viewport: MutableState<Rect>,
    private val bounds: SnapshotStateMap<String, Rect>,
    private val rtl: Boolean,
    private val latestItems: State<List<PostDraftBlock>>,
    private val change: (List<PostDraftBlock>) -> Unit,
    private val edit: (String) -> Unit,
) {
    suspend fun handle(scope: PointerInputScope) {
        // A disabled handle installs no detector, so the pointer-input block simply finishes.
        if (!enabled) return
        // Inside onDrag, `change` names the pointer change and shadows the list callback passed to
        // the constructor.
        scope.detectDragGesturesAfterLongPress(
            onDragStart = { offset ->
                dragged.value = CanvasDrag(kind, style, id)
                // The drag point is kept in canvas coordinates, relative to the handle's top-left.
                point.value = (handles[source]?.topLeft ?: Offset.Zero) + offset
            },
            onDragEnd = {
                drop(dragged, board, point, viewport, bounds, rtl, latestItems, enabled, change, edit)
            },
            onDragCancel = { dragged.value = null },
            onDrag = { change, delta -> point.onPointerDrag(change, delta) },
        )
    }

    companion object {
        private fun MutableState<Offset>.onPointerDrag(
            change: PointerInputChange,
            delta: Offset,
        ) {
            // Consuming the change keeps other pointer handlers, such as an enclosing scroll, from
            // also acting on this movement.
            change.consume()
            // Deltas accumulate, so a start at (100, 200) followed by a delta of (5, -3) gives
            // (105, 197).
            value = value + delta
        }
    }
}
