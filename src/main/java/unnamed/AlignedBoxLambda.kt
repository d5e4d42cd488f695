/*
 * Adapts a measure call to a one-argument function. The argument is cast to Int and forwarded to
 * AlignedLayout.measure with the stored constraints, placeables, alignments and flags. The call
 * always uses the horizontal axis, the false flag, and the scope's current layout direction.
 */
package unnamed

import androidx.compose.ui.Alignment

private class AlignedBoxLambda(
    private val measureScope: MeasurePolicy2,
    private val constraints: Long,
    private val placeables: PlaceableList,
    private val size: Long,
    private val horizontal: Alignment.Horizontal,
    private val vertical: Alignment.Vertical,
    private val flags: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? { val n = p1 as Int; val scope = this.measureScope
            return AlignedLayout.measure(scope, n, constraints, placeables, size, AxisOrientation.Horizontal, horizontal, vertical, (scope as MeasureScope2).layoutScope.layoutDirection, false, flags) }
}
