/*
 * Lets the user drag the floating controls within fixed bounds. trackControlsClamp runs a drag
 * detector and feeds each delta to clampControlsOffset, which adds it to the stored offsets and
 * clamps them.
 */
package biz.selvitia.app.features.games

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope

import androidx.compose.foundation.gestures.detectDragGestures

private suspend fun PointerInputScope.trackControlsClamp(
    rtl: Boolean,
    controlsTravelX: Float,
    controlsTravelY: Float,
    controlsX: MutableFloatState,
    controlsY: MutableFloatState,
) {
    detectDragGestures { change, offset ->
        clampControlsOffset(rtl, controlsTravelX, controlsTravelY, controlsX, controlsY, change, offset)
    }
}

private fun clampControlsOffset(
    rtl: Boolean,
    controlsTravelX: Float,
    controlsTravelY: Float,
    controlsX: MutableFloatState,
    controlsY: MutableFloatState,
    change: PointerInputChange,
    offset: Offset,
) {
    // Consuming the change keeps other pointer handlers from also acting on this drag.
    change.consume()
    // In RTL layouts the horizontal pointer movement is mirrored.
    controlsX.floatValue =
        (controlsX.floatValue + if (rtl) -offset.x else offset.x).coerceIn(-controlsTravelX, 0f)
    // Vertically the controls move up to controlsTravelY either way. Horizontally they stay
    // between -controlsTravelX and 0, so with a travel of 100, x at -90 and a step of -30, x
    // becomes -100.
    controlsY.floatValue =
        (controlsY.floatValue + offset.y).coerceIn(-controlsTravelY, controlsTravelY)
}
