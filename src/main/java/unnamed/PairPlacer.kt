/*
 * Places up to two children of a layout. When both children exist, it centres them horizontally
 * and places the secondary above the primary, using the baselines and spacing constants. When only
 * one exists, it places that child at x 0, centred vertically.
 */
package unnamed

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Lambda

class PairPlacer(
    val primary: Placeable?,
    val secondary: Placeable?,
    val measureScope: MeasureScope,
    val width: Int,
    val height: Int,
    val firstBaseline: Int?,
    val lastBaseline: Int?
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(param: Any?): Any? {
        val scope = param as Placeable.PlacementScope
        val trailing = secondary
        val leading = primary
        if (leading != null && trailing != null) {
            // Both baselines must be non-null when both children are present; a null baseline
            // throws NullPointerException.
            val firstValue = firstBaseline!!
            val lastValue = lastBaseline!!
            // Equal first and last baselines are treated as a single line, which selects the
            // single-line spacing.
            val titleOverlap = if (firstValue == lastValue) {
                ComposableSurfaceKt.singleLineSpacing
            } else {
                ComposableSurfaceKt.multiLineSpacing
            }
            val overlapPx = with(measureScope) { titleOverlap.roundToPx() }
            val gapModal = with(measureScope) { SpacingDefaults.baseSpacing.roundToPx() } + overlapPx
            val titleToActionGap = with(measureScope) { ComposableSurfaceKt.textSpacing.roundToPx() }
            // For example, with width 200, leading width 100, height 80, lastBaseline 30 and
            // gapModal 10, the leading child goes to (50, 40). With trailing height 20, a gap of 8
            // and firstBaseline 12, offsetModal is 16, so the trailing child sits at y 24.
            val offsetModal = trailing.height + titleToActionGap - firstValue
            val spacing = (width - leading.width) / 2
            val reservedSpace = height - lastValue - gapModal
            with(scope) {
                leading.placeRelative(spacing, reservedSpace)
                trailing.placeRelative((width - trailing.width) / 2, reservedSpace - offsetModal)
            }
        } else {
            // With one child, x is 0 and y centres the child. For example, height 48 and a child
            // of height 20 give y 14.
            if (leading != null) {
                val padding = ComposableSurfaceKt.edgePadding
                with(scope) { leading.placeRelative(0, (height - leading.height) / 2) }
                return Unit
            }
            if (trailing != null) {
                val padding = ComposableSurfaceKt.edgePadding
                with(scope) { trailing.placeRelative(0, (height - trailing.height) / 2) }
                return Unit
            }
        }
        // If neither child exists, nothing is placed.
        return Unit
    }
}
