package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Double-tap-to-toggle-zoom detector for a chat image pager item.
 */
internal suspend fun PointerInputScope.doubleTapZoom(
    page: Int,
    scale: MutableFloatState,
    offset: MutableState<Offset>,
    zoomedPage: MutableIntState,
) {
    // A double tap toggles between scale 1 and a fixed 2.5, whatever the tap position.
    detectTapGestures(
        onDoubleTap = {
            if (scale.floatValue > 1f) {
                // Any scale above 1, including a pinched 6, snaps back to 1 with pan and
                // zoomedPage cleared.
                scale.floatValue = 1f
                offset.value = Offset.Zero
                zoomedPage.intValue = -1
            } else {
                scale.floatValue = 2.5f
                // No `offset.value = Offset.Zero` here: when scale is at 1f the
                // offset is naturally Zero (only nonzero while zoomed).
                zoomedPage.intValue = page
            }
        },
    )
}
