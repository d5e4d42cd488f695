/*
 * Records a measured placeable and its size into the cache, storing a 0 by 0 size when the
 * placeable is null.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

class PlaceableSizeCapture(
    val target: MeasureCache,
    context: MeasureContext
) : (Placeable?) -> Unit {

    override fun invoke(placeable: Placeable?) {
        val previousMeasuredWidth = if (placeable != null) {
            placeable.measuredWidth
        } else {
            0
        }
        val size = IntSize2(
            previousMeasuredWidth,
            if (placeable != null) {
                placeable.measuredHeight
            } else {
                0
            }
        )
        // The size is written before the placeable, and both overwrite earlier values.
        target.size = size
        target.placeable = placeable
    }
}
