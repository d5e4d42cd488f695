/*
 * Measures and places children in one of two ways, chosen by mode. Mode 0 measures a text child
 * and an icon child. Its width is the wider of the two, its height comes from spacing values, and
 * placement is delegated to PlacementBlock along with the text baselines. Any other mode measures
 * non-weighted children into supplied rects. It filters the weighted children through ListFilters,
 * hands both results to WeightedPlacementBlock, and takes the full maximum constraints as its own
 * size.
 */
package unnamed

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import kotlin.math.floor

// Mode 0 stacks the optional "text" and "icon" children; any other mode places the
// non-weighted children at the rects supplied by rectsSupplier.
class TextIconMeasurePolicy(
    private val slotFilter: Function<*>?,
    private val rectsSupplier: Function<*>?,
    private val mode: Int
) : MeasurePolicy {
    @Suppress("UNCHECKED_CAST")
    override fun MeasureScope.measure(
        list: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        return when (mode) {
            0 -> {
                val placeable: Placeable?
                val placeable2: Placeable?
                if (slotFilter != null) {
                    // Setting minHeight to 0 lets the text come out shorter than the incoming
                    // minimum height. The icon, by contrast, is measured with the constraints
                    // unchanged.
                    placeable = list.first { it.layoutId == "text" }
                        .measure(constraints.copy(minHeight = 0))
                } else {
                    placeable = null
                }
                if (rectsSupplier != null) {
                    placeable2 = list.first { it.layoutId == "icon" }
                        .measure(constraints)
                } else {
                    placeable2 = null
                }
                val max: Int = Math.max(
                    if (placeable != null) placeable.width else 0,
                    if (placeable2 != null) placeable2.width else 0
                )
                // The minimum height uses spacingBoth when both children exist and spacingSingle
                // otherwise. It is also spacingSingle when neither child exists.
                val roundToPx: Int =
                    (if (placeable != null && placeable2 != null) RowSpacing.spacingBoth else RowSpacing.spacingSingle)
                        .roundToPx()
                val height: Int = if (placeable != null) placeable.height else 0
                val height2: Int = if (placeable2 != null) placeable2.height else 0
                val roundToPx2: Int = RowSpacing.spacingTop.roundToPx()
                // For example, with spacingTop at 6px, text at 20px and icon at 24px, the stacked
                // height is 50. If the minimum spacing were 56px, that larger value would win.
                val max2: Int =
                    Math.max(roundToPx, roundToPx2 + (height2 + height))
                // Both baselines are null when there is no text child. Width and height here are
                // not coerced into the incoming constraints.
                layout(
                    width = max,
                    height = max2,
                    placementBlock = PlacementBlock(
                        placeable,
                        placeable2,
                        this,
                        max,
                        max2, if (placeable != null) placeable[FirstBaseline] else null,
                        if (placeable != null) placeable[LastBaseline] else null
                    )
                )
            }

            else -> {
                // Non-weighted children keep their original order, so rect i pairs with the i-th
                // of them. A rect list that is longer than these children throws
                // IndexOutOfBoundsException.
                val filteredMeasurables = ArrayList<Measurable>(list.size)
                for (measurable in list) {
                    if (measurable.parentData !is LayoutWeight) {
                        filteredMeasurables.add(measurable)
                    }
                }
                // In this mode rectsSupplier must be non-null, or the cast throws. It is invoked
                // on every measure pass.
                val list2: List<Rect?>? = (rectsSupplier as () -> List<Rect?>?).invoke()
                // measuredRects stays null when the supplier returns null.
                var measuredRects: MutableList<Pair<Placeable, IntOffset>>? = null
                if (list2 != null) {
                    measuredRects = ArrayList(list2.size)
                    for ((index, rect) in list2.withIndex()) {
                        val item: Pair<Placeable, IntOffset>?
                        if (rect != null) {
                            // Rect sizes are floored and the offsets are rounded. A 10.7×5.2 rect
                            // at (3.5,2.4) gives a maximum of 10×5 at offset (4,2). The minimum is
                            // 0, so the child may end up smaller than its rect.
                            val placeable: Placeable =
                                filteredMeasurables[index].measure(
                                    Constraints(
                                        maxWidth = floor(rect.width).toInt(),
                                        maxHeight = floor(rect.height).toInt()
                                    )
                                )
                            item = Pair<Placeable, IntOffset>(
                                placeable,
                                IntOffset(Math.round(rect.left), Math.round(rect.top))
                            )
                        } else {
                            // A null rect leaves the child at that index unmeasured and unplaced.
                            // The index still advances, so later rects keep their pairing.
                            item = null
                        }
                        if (item != null) {
                            measuredRects.add(item)
                        }
                    }
                }
                val weightedMeasurables = ArrayList<Measurable>(list.size)
                for (measurable in list) {
                    if (measurable.parentData is LayoutWeight) {
                        weightedMeasurables.add(measurable)
                    }
                }
                // slotFilter must be non-null in this mode, or the cast throws.
                val weightedList =
                    ListFilters.filterItems(weightedMeasurables, slotFilter as () -> Any?)
                layout(
                    width = constraints.maxWidth,
                    height = constraints.maxHeight,
                    placementBlock = WeightedPlacementBlock(measuredRects, weightedList)
                )
            }
        }
    }
}
