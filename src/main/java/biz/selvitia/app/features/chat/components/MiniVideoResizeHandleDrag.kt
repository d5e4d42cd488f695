/*
 * Turns drags on a resize handle into per-event x and y pixel deltas for onResize, consuming each
 * change so that enclosing gesture handlers skip it.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun androidx.compose.ui.input.pointer.PointerInputScope.miniVideoResizeHandleDrag(
    onResize: (Float, Float) -> Unit,
) {
    detectDragGestures(
        onDrag = { change: PointerInputChange, offset: Offset ->
            change.consume()
            onResize(offset.x, offset.y)
        },
    )
}
