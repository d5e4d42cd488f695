/*
 * Placement callback that places the captured placeable at offset 0,0, mirrored for right-to-left
 * layouts.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

private class PlaceRelativeLambda2(
    private val placeable: Placeable,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(placementScope) {
            placeable.placeRelative(0, 0)
        }
    }
}
