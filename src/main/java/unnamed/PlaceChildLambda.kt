/*
 * Places a single child inside a container of the given size. The leftover space is found by
 * subtracting the child's size, and the holder's alignment turns that space into an offset for the
 * scope's layout direction. The child is then placed at that offset.
 */
package unnamed

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Lambda

class PlaceChildLambda(
    @JvmField val alignmentHolder: AlignmentHolder,
    @JvmField val containerWidth: Int,
    @JvmField val placeable: Placeable,
    @JvmField val containerHeight: Int,
    @JvmField val scope: MeasureScope,
) : Lambda<Unit>(1), Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        val alignment = alignmentHolder.alignment
        val childWidth = placeable.width
        // A 100x50 container with a 40x20 child gives IntSize(60, 30); a child larger than the
        // container yields negative components.
        val containerSize = IntSize(containerWidth - childWidth, containerHeight - placeable.height)

        val position: IntOffset = alignment(
            containerSize,
            scope.layoutDirection
        )

        with(placementScope) { placeable.place(position) }
    }
}
