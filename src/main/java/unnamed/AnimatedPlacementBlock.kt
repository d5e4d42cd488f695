/*
 * Places a child horizontally at the holder's current animated offset, or at the fixed fallback
 * when no animation exists, with the vertical position fixed at zero.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

class AnimatedPlacementBlock(
    val placeable: Placeable,
    val holder: AnimatedPaddingNode,
    val fallbackOffset: Float
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(
        scope: Placeable.PlacementScope
    ) {
        val offsetAnimatable = holder.offsetAnimatable
        // toInt truncates toward zero, so 12.7 becomes 12 and -3.6 becomes -3.
        val x = (if (offsetAnimatable != null) {
            (offsetAnimatable.value as Number).toFloat()
        } else {
            fallbackOffset
        }).toInt()
        with(scope) {
            this@AnimatedPlacementBlock.placeable.placeRelative(
                x,
                0
            )
        }
    }
}
