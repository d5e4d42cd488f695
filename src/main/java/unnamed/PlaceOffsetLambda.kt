/*
 * Placement block that puts the placeable at minus the stored offset, so (4, 7) lands at (-4, -7)
 * with zIndex 0.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

// Compose layout: places node at negated offset
class PlaceOffsetLambda(
    val offsetX: Int,
    val offsetY: Int,
    val placeable: Placeable,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            placeable.place(-offsetX, -offsetY, 0f)
        }
    }
}
