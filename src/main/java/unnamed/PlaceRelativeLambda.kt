/*
 * Places the wrapped placeable at the origin, with x mirrored in right-to-left layouts by
 * placeRelative.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

class PlaceRelativeLambda(private val placeable: Placeable) : (Placeable.PlacementScope) -> Unit {
    override operator fun invoke(p1: Placeable.PlacementScope) {
        with(p1) { placeable.placeRelative(0, 0) }
    }
}
