/*
 * Compose layout modifier node that enforces optional minimum width and height, given in Dp.
 * During measurement a minimum applies only when the incoming minimum constraint is 0. It is
 * converted to pixels and kept within 0 and the incoming maximum, and the maxima pass through
 * unchanged. The node takes the child's measured size as its own. Intrinsic sizes report at least
 * the minimum in pixels.
 */
package unnamed;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.node.LayoutModifierNode;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.ConstraintsKt;
import androidx.compose.ui.unit.Dp;

import kotlin.ranges.RangesKt;

public final class SizeModifier extends Modifier.Node implements LayoutModifierNode {

    /**
     * Dp value; Dp.Unspecified means no minimum width is imposed.
     */
    public float minWidth;

    /**
     * Dp value; Dp.Unspecified means no minimum height is imposed.
     */
    public float minHeight;

    @Override // androidx.compose.ui.node.LayoutModifierNode
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        // The child's intrinsic height is raised to minHeight in pixels, or left as is when
        // minHeight is unspecified (compared against 0).
        return RangesKt.coerceAtLeast(intrinsicMeasurable.maxIntrinsicHeight(width), !Dp.equals_impl0(this.minHeight, Dp.Companion.getUnspecified_D9Ej5fM()) ? intrinsicMeasureScope.roundToPx_0680j_4(this.minHeight) : 0);
    }

    @Override // androidx.compose.ui.node.LayoutModifierNode
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return RangesKt.coerceAtLeast(intrinsicMeasurable.maxIntrinsicWidth(height), !Dp.equals_impl0(this.minWidth, Dp.Companion.getUnspecified_D9Ej5fM()) ? intrinsicMeasureScope.roundToPx_0680j_4(this.minWidth) : 0);
    }

    @Override // androidx.compose.ui.node.LayoutModifierNode
    public final MeasureResult measure_3p2s80s(MeasureScope measureScope, Measurable measurable, long constraints) {
        int resolvedMinWidth;
        float minWidthDp = this.minWidth;
        Dp.Companion companion = Dp.Companion;
        // A nonzero incoming minimum wins over minWidth. Example at density 2: minWidth 48dp gives
        // 96px. With a max width of 80 and min 0, the result is 80; with an incoming min of 10, it
        // stays 10.
        if (!Dp.equals_impl0(minWidthDp, companion.getUnspecified_D9Ej5fM()) && Constraints.getMinWidth_impl(constraints) == 0) {
            resolvedMinWidth = RangesKt.coerceAtLeast(RangesKt.coerceAtMost(measureScope.roundToPx_0680j_4(this.minWidth), Constraints.getMaxWidth_impl(constraints)), 0);
        } else {
            resolvedMinWidth = Constraints.getMinWidth_impl(constraints);
        }
        int maxWidth = Constraints.getMaxWidth_impl(constraints);
        // Same rule for height: minHeight is used only when the incoming minimum height is 0,
        // clamped to the maximum height.
        int resolvedMinHeight = (Dp.equals_impl0(this.minHeight, companion.getUnspecified_D9Ej5fM()) || Constraints.getMinHeight_impl(constraints) != 0) ? Constraints.getMinHeight_impl(constraints) : RangesKt.coerceAtLeast(RangesKt.coerceAtMost(measureScope.roundToPx_0680j_4(this.minHeight), Constraints.getMaxHeight_impl(constraints)), 0);
        final Placeable placeable = measurable.measure_BRTryo0(ConstraintsKt.Constraints(resolvedMinWidth, maxWidth, resolvedMinHeight, Constraints.getMaxHeight_impl(constraints)));
        // The layout's size is the placeable's measured size, which may exceed the minimum if the
        // child grows larger.
        return InteropUtils.layout(measureScope, placeable.getWidth(), placeable.getHeight(), null, new PlaceableRelativePlacement(placeable), 4, null);
    }

    @Override // androidx.compose.ui.node.LayoutModifierNode
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int width) {
        return RangesKt.coerceAtLeast(intrinsicMeasurable.minIntrinsicHeight(width), !Dp.equals_impl0(this.minHeight, Dp.Companion.getUnspecified_D9Ej5fM()) ? intrinsicMeasureScope.roundToPx_0680j_4(this.minHeight) : 0);
    }

    @Override // androidx.compose.ui.node.LayoutModifierNode
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, IntrinsicMeasurable intrinsicMeasurable, int height) {
        return RangesKt.coerceAtLeast(intrinsicMeasurable.minIntrinsicWidth(height), !Dp.equals_impl0(this.minWidth, Dp.Companion.getUnspecified_D9Ej5fM()) ? intrinsicMeasureScope.roundToPx_0680j_4(this.minWidth) : 0);
    }
}
