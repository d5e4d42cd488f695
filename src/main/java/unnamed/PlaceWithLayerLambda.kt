/*
 * Placement block that adds the parent and child offsets and places the placeable with the given
 * layer at zIndex 0.
 */
package unnamed

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

// Compose layout: places node with graphics layer at combined offset
class PlaceWithLayerLambda(
    val placeable: Placeable,
    val parentOffset: IntOffset,
    val childOffset: IntOffset,
    val layer: GraphicsLayerLambda,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            // For example, parent (10, 5) plus child (3, 2) places at (13, 7).
            placeable.placeWithLayer(
                parentOffset.x + childOffset.x,
                parentOffset.y + childOffset.y,
                0f,
                layer,
            )
        }
    }
}
