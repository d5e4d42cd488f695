/*
 * Placement block that places a measured Placeable on a graphics layer, at an offset computed from
 * the measure scope.
 */
package unnamed

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable

class PlaceableOffsetPlacer(
    private val placement: OffsetPlacement,
    private val measureScope: MeasureScope,
    private val placeable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        val offset = this.placement.offset(this.measureScope)
        // Relative placement mirrors x in right-to-left layouts. The other branch uses x exactly
        // as given.
        if (this.placement.relative) {
            scope.placeRelativeWithLayer(this.placeable, offset.x, offset.y)
        } else {
            scope.placeWithLayer(this.placeable, offset.x, offset.y)
        }
    }
}
