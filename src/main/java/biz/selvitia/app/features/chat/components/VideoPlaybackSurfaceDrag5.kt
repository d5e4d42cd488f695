/*
 * Passes each drag step's x and y offset to onDrag after consuming the change, so that outer
 * pointer handlers ignore it.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

suspend fun androidx.compose.ui.input.pointer.PointerInputScope.videoPlaybackSurfaceDrag5(onDrag: (Float, Float) -> Unit) = detectDragGestures { change: PointerInputChange, offset: Offset ->
    change.consume()
    onDrag(offset.x, offset.y)
}
