/*
 * Places each child of a row at the x stored for its slot in placeableXs. The y comes from the
 * child's own cross-axis alignment, or from the row's vertical alignment when the child has none.
 */
package unnamed

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection

class PlacementLambda(
    val placeables: Array<Placeable>,
    val alignment: RowMeasurePolicy,
    val containerHeight: Int,
    val placeableXs: IntArray,
) : Function1<Placeable.PlacementScope, Unit>, kotlin.jvm.internal.Lambda<Unit>(1) {

    override fun invoke(scope: Placeable.PlacementScope) {
        for ((slot, placeable) in placeables.withIndex()) {
            // Both alignments receive the free height: a child 40 high in a 100-high container
            // gets 60. Parent data of any other type counts as no alignment.
            val childData = placeable.parentData as? PlaceableLayoutData
            // A child's own alignment wins over the row's vertical alignment.
            val y = childData?.crossAxisAlignment?.calculatePosition(containerHeight - placeable.height, LayoutDirection.Ltr)
                ?: alignment.vertical.align(0, containerHeight - placeable.height)
            with(scope) { placeable.place(placeableXs[slot], y) }
        }
    }
}
