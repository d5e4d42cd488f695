package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Helper class to handle double-tap to zoom gestures for the image page.
 *
 * @param page The page index for this image page.
 * @param scale Mutable state for the current zoom scale.
 * @param offset Mutable state for the current pan offset.
 * @param zoomedPage Mutable state tracking which page (if any) is zoomed.
 */
internal class DoubleTapZoomHandler(
    private val page: Int,
    private val scale: MutableFloatState,
    private val offset: MutableState<Offset>,
    private val zoomedPage: MutableIntState,
) {

    /**
     * Static so callers can toggle zoom with their own state, without a handler instance.
     */
    companion object {
        /**
         * Toggles zoom state for an image.
         * If the image is zoomed (scale > 1f), resets to default scale (1f) and offset [Offset.Zero].
         * If the image is not zoomed (scale <= 1f), zooms in to 2.5f.
         */
        fun toggleZoom(
            page: Int,
            scale: MutableFloatState,
            offset: MutableState<Offset>,
            zoomedPage: MutableIntState,
            tapOffset: Offset,
        ) {
            // Zoomed in: reset scale, offset and zoomed page together so all three stay
            // consistent.
            if (scale.floatValue > 1f) {
                scale.floatValue = 1f
                offset.value = Offset.Zero
                zoomedPage.intValue = -1
            } else {
                // Only scale and zoomedPage change; the current offset and tapOffset are not used
                // here.
                scale.floatValue = 2.5f
                zoomedPage.intValue = page
            }
        }
    }

    /**
     * Detects double-tap gestures and delegates zoom toggling to [toggleZoom].
     */
    suspend fun handle(scope: PointerInputScope): Unit = scope.detectTapGestures(
        onDoubleTap = { tapOffset -> toggleZoom(page, scale, offset, zoomedPage, tapOffset) },
    )
}
