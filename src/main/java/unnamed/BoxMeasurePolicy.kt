/*
 * Measures and sizes a box-style layout in which all children share one area. The box is at least
 * the minimum constraints and grows to the largest child. Children flagged `matchParentSize` in
 * their `BoxChildData` don't affect that size; they are measured afterwards to fill it exactly.
 * The result goes to a placement object that gets the placeables, the final size and this policy.
 * Intrinsic sizes are delegated to `InteropUtils`.
 */
package unnamed

import androidx.compose.ui.Alignment
import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.jvm.internal.Ref

class BoxMeasurePolicy(
    val alignment: Alignment,
    val propagateMinConstraints: Boolean
) : MeasurePolicy {

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(list: List<IntrinsicMeasurable>, width: Int): Int {
        return InteropUtils.maxIntrinsicHeight(this@BoxMeasurePolicy, this, list, width)
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(list: List<IntrinsicMeasurable>, height: Int): Int {
        return InteropUtils.maxIntrinsicWidth(this@BoxMeasurePolicy, this, list, height)
    }

    override fun MeasureScope.measure(
        list: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Unless `propagateMinConstraints` is set, children get zero minimums, so they may be
        // smaller than the box's minimum size.
        val childConstraints: Constraints = if (this@BoxMeasurePolicy.propagateMinConstraints) constraints else constraints.copy(
            minWidth = 0,
            minHeight = 0
        )
        if (list.isEmpty()) {
            // With no children, the box takes exactly the minimum constraints.
            return InteropUtils.layout(this@measure, constraints.minWidth, constraints.minHeight, null, EmptyBoxPlacement.instance, 4, null)
        }

        if (list.size == 1) {
            val measurable = list[0]
            val childData = measurable.parentData as? BoxChildData
            var placeable: Placeable
            var maxW = 0
            var maxH = 0
            // A child with no `BoxChildData` is treated as a normal, content-sized child.
            if ((if (childData != null) !childData.matchParentSize else true)) {
                placeable = measurable.measure(childConstraints)
                maxW = Math.max(constraints.minWidth, placeable.width)
                maxH = Math.max(constraints.minHeight, placeable.height)
            }
            else {
                // A lone match-parent child can't base its size on siblings, so the box falls back
                // to its minimum size and the child is fixed to that size.
                maxW = constraints.minWidth
                maxH = constraints.minHeight
                placeable = measurable.measure(Constraints.fixed(
                    constraints.minWidth,
                    constraints.minHeight
                ))
            }
            return InteropUtils.layout(this, maxW, maxH, null, BoxSinglePlacement(placeable, measurable, this@measure, maxW, maxH, this@BoxMeasurePolicy), 4, null)
        }
        else {
            // Entries for match-parent children stay null until the second pass fills them in.
            val placeableArray = arrayOfNulls<Placeable>(list.size)
            val width = Ref.IntRef()
            // Size tracking starts at the minimum constraints, so the box never ends up below
            // them.
            width.element = constraints.minWidth
            val height = Ref.IntRef()
            height.element = constraints.minHeight
            val count = list.size
            var hasMatchParent = false
            for (index in 0 until count) {
                val measurable2 = list[index]
                val childData = measurable2.parentData as? BoxChildData
                if (if (childData != null) !childData.matchParentSize else true) {
                    val placeable2 = measurable2.measure(childConstraints)
                    placeableArray[index] = placeable2
                    width.element = Math.max(width.element, placeable2.width)
                    height.element = Math.max(height.element, placeable2.height)
                }
                else {
                    // Match-parent children are skipped here, so they don't count toward the box
                    // size.
                    hasMatchParent = true
                }
            }
            // Children that match the parent size are measured once the box size is known
            if (hasMatchParent) {
                // A dimension at `Integer.MAX_VALUE` gets a minimum of 0, so the child's minimum
                // stays finite. Example: children of 80×20 and 50×40 with zero minimums give an
                // 80×40 box, and each match-parent child is fixed at 80×40.
                val minWidth: Int = if (width.element != Integer.MAX_VALUE) width.element else 0
                val minHeight: Int = if (height.element != Integer.MAX_VALUE) height.element else 0
                val matchConstraints = Constraints(minWidth, width.element, minHeight, height.element)
                val matchCount = list.size
                for (index in 0 until matchCount) {
                    val measurable3 = list[index]
                    val matchData = measurable3.parentData as? BoxChildData
                    if (if (matchData != null) matchData.matchParentSize else false) {
                        placeableArray[index] = measurable3.measure(matchConstraints)
                    }
                }
            }
            // The width and height refs are passed on, so the placement uses the final box size.
            return InteropUtils.layout(this, width.element, height.element, null, BoxMultiPlacement(placeableArray, list, this@measure, width, height, this@BoxMeasurePolicy), 4, null)
        }
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(list: List<IntrinsicMeasurable>, width: Int): Int {
        return InteropUtils.minIntrinsicHeight(this@BoxMeasurePolicy, this, list, width)
    }

    override fun IntrinsicMeasureScope.minIntrinsicWidth(list: List<IntrinsicMeasurable>, height: Int): Int {
        return InteropUtils.minIntrinsicWidth(this@BoxMeasurePolicy, this, list, height)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is BoxMeasurePolicy) {
            return false
        }
        val otherPolicy = other as BoxMeasurePolicy
        // Equality compares `alignment` and `propagateMinConstraints` only, matching the fields
        // combined in `hashCode`.
        return if (this.alignment != otherPolicy.alignment) false else this.propagateMinConstraints == otherPolicy.propagateMinConstraints
    }

    override fun hashCode(): Int {
        val alignmentHash = this.alignment.hashCode()
        // 1231 and 1237 are the values `java.lang.Boolean.hashCode` gives for true and false.
        return (if (this.propagateMinConstraints) 1231 else 1237) + (alignmentHash * 31)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("BoxMeasurePolicy(alignment=")
        sb.append(this.alignment)
        sb.append(", propagateMinConstraints=")
        sb.append(this.propagateMinConstraints)
        sb.append(')')
        return sb.toString()
    }
}
