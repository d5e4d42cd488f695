/*
 * Placement block for one line of a multi-line layout. Children from startIndex up to, but not
 * including, endIndex are placed at precomputed x positions. Each child's y comes from its
 * alignment within the line's cross-axis size, plus the line's own offset.
 */
package unnamed

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.LayoutDirection

/** Places the children of one line, aligning each on the cross axis. */
class PlaceChildrenLambda2(
    val crossAxisOffset: IntArray?,
    val lineIndex: Int,
    val startIndex: Int,
    val endIndex: Int,
    val placeables: Array<Placeable>,
    val context: LineMeasurePolicy,
    val crossAxisSize: Int,
    val measureScope: MeasureScope,
    val xPositions: IntArray,
) : (Placeable.PlacementScope) -> Unit {

    override fun invoke(scope: Placeable.PlacementScope) {
        val offsets = crossAxisOffset
        // Without an offset array, every line starts at cross-axis 0.
        val offset = if (offsets != null) offsets[lineIndex] else 0
        val first = startIndex
        for (index in first until endIndex) {
            val placeable = placeables[index]
            val childData = placeable.parentData as? LineChildData
            measureScope.layoutDirection
            val alignment = childData?.alignment ?: context.defaultAlignment
            val measuredHeight = placeable.measuredHeight
            val y = alignment.align(crossAxisSize - measuredHeight, LayoutDirection.Ltr) + offset
            with(scope) {
                // The xPositions array is indexed relative to the line, so its entry 0 belongs to
                // the child at startIndex.
                placeable.place(xPositions[index - first], y)
            }
        }
    }
}
