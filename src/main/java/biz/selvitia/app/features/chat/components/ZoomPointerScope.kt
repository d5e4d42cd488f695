package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pinch-zoom and pan gesture handling for a full-screen image viewer page.
 *
 * Pointer-loop semantics:
 * - **Two-finger gesture (≥2 fingers pressed)**: pinch-to-zoom + pan.
 *   Scale clamps to [1, 6]. Pan accumulates only when already zoomed (scale > 1).
 *   Consumes all changes so the underlying pager doesn't ALSO try to scroll.
 * - **One-finger pan while zoomed (scale > 1)**: panning. Consumes the event.
 * - Loop ends only when all pointers are released; `awaitEachGesture` then
 *   restarts the recipe for the next interaction.
 */
internal suspend fun PointerInputScope.zoomPointerScope(
    page: Int,
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    zoomedPage: MutableIntState,
) {
    // awaitEachGesture waits until every pointer lifts before running the loop again, so each
    // touch sequence restarts at awaitFirstDown. Scale, offset and zoomedPage live in the passed
    // holders, so zoom persists across gestures.
    awaitEachGesture {
        zoomPointerLoop(page, scale, offset, zoomedPage)
    }
}
