package biz.selvitia.app.features.games

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import androidx.compose.foundation.gestures.detectDragGestures

private suspend fun PointerInputScope.trackDragClamp(
    rtl: Boolean,
    maxX: Float,
    maxY: Float,
    dragX: MutableFloatState,
    dragY: MutableFloatState,
) {
    // GIVEN: the layout can be right-to-left
    // WHEN: the user drags the handle
    // THEN: the horizontal movement is mirrored so the handle follows the pointer.
    detectDragGestures { change, offset ->
        clampDragOffset(rtl, maxX, maxY, dragX, dragY, change, offset)
    }
}

/**
 * Both axes stay within 0..max. For example, with RTL, dragX 10 and offset.x 30, the sum is 10 -
 * 30 = -20, which becomes 0.
 */
private fun clampDragOffset(
    rtl: Boolean,
    maxX: Float,
    maxY: Float,
    dragX: MutableFloatState,
    dragY: MutableFloatState,
    change: PointerInputChange,
    offset: Offset,
) {
    // Consumed so that other pointer handlers do not act on the same movement.
    change.consume()
    dragX.floatValue =
        (dragX.floatValue + if (rtl) -offset.x else offset.x).coerceIn(0f, maxX)
    dragY.floatValue =
        (dragY.floatValue + offset.y).coerceIn(0f, maxY)
}
