/*
 * Adds the fixed extra width and height to the content size it is given and clamps the result to
 * the constraints. It then passes that size, no alignment lines and the caller's placement block
 * to the layout call of the scope's measure scope, returning that result.
 */
package unnamed

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.jvm.internal.Lambda

// Lays out content enlarged by the extra width and height, constrained to the given constraints.
class LayoutMeasureLambda(
    val scope: BaseMeasureScope,
    val constraints: Constraints,
    val extraWidth: Int,
    val extraHeight: Int,
) : Lambda<Any?>(3), Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val width = (p1 as Number).toInt()
        val height = (p2 as Number).toInt()
        @Suppress("UNCHECKED_CAST")
        val placementBlock = p3 as (Placeable.PlacementScope.() -> Unit)
        // Clamping happens after the extras are added. Example: width 100, extraWidth 16, maxWidth
        // 110 gives 110, and a sum below minWidth is raised to minWidth.
        val constrainedWidth = constraints.constrainWidth(width + extraWidth)
        val constrainedHeight = constraints.constrainHeight(height + extraHeight)
        val alignmentLines = emptyMap<AlignmentLine, Int>()
        return (scope as MeasureScope2).measureScope.layout(
            constrainedWidth,
            constrainedHeight,
            alignmentLines,
            placementBlock,
        )
    }
}
