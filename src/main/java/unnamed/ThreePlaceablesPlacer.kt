/*
 * Placement lambda for a layout with up to three children, placing each at coordinates worked out
 * before placement.
 */
package unnamed

import androidx.compose.ui.layout.Placeable

internal class ThreePlaceablesPlacer(
    private val firstPlaceable: Placeable,
    private val firstY: Int,
    private val secondPlaceable: Placeable?,
    private val secondX: Int,
    private val secondY: Int,
    private val thirdPlaceable: Placeable?,
    private val thirdX: Int,
    private val thirdY: Int
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(p1: Placeable.PlacementScope) {
        with(p1) {
            // The first child is always placed at x = 0, and the second and third are skipped when
            // null.
            firstPlaceable.placeRelative(
                x = 0,
                y = firstY
            )
            // placeRelative mirrors x in right-to-left layouts, so secondX and thirdX are measured
            // from the start edge.
            secondPlaceable?.placeRelative(
                x = secondX,
                y = secondY
            )
            thirdPlaceable?.placeRelative(
                x = thirdX,
                y = thirdY
            )
        }
    }
}
