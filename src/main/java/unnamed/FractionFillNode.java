/*
 * Layout modifier node that measures its child with each bounded, non-excluded axis fixed to
 * fraction times that axis's maximum, then reports the child's measured size. Intrinsic
 * measurements are delegated to the library's default helpers, and placement goes through a
 * PlaceableLayoutBlock wrapping the measured child.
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

import kotlin.ranges.RangesKt;

/* Fills a fraction of the bounded incoming size; direction 1 leaves the width, 2 the height as given. */
public final class FractionFillNode extends Modifier.Node implements LayoutModifierNode {
    public int direction;
    /**
     * Multiplied by the incoming maximum on each scaled axis, and the rounded result is clamped
     * into the incoming min and max, so values above 1 cannot exceed the maximum.
     */
    public float fraction;

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int i) {
        return androidx.compose.ui.node.a.a(this, scope, measurable, i);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int i) {
        return androidx.compose.ui.node.a.b(this, scope, measurable, i);
    }

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope scope, Measurable measurable, long constraints) {
        int minWidth;
        int maxWidth;
        // For example, a max width of 400, a min of 0 and a fraction of 0.5 give round(200) = 200,
        // so the min and max width both become 200 and the child is asked to be exactly 200 wide.
        if (Constraints.getHasBoundedWidth_impl(constraints) && direction != 1) {
            minWidth = RangesKt.coerceIn(Math.round(Constraints.getMaxWidth_impl(constraints) * fraction),
                    Constraints.getMinWidth_impl(constraints), Constraints.getMaxWidth_impl(constraints));
            maxWidth = minWidth;
        } else {
            minWidth = Constraints.getMinWidth_impl(constraints);
            maxWidth = Constraints.getMaxWidth_impl(constraints);
        }
        int minHeight;
        int maxHeight;
        // An unbounded height has no maximum to take a fraction of, so its incoming constraints
        // pass through unchanged.
        if (Constraints.getHasBoundedHeight_impl(constraints) && direction != 2) {
            minHeight = RangesKt.coerceIn(Math.round(Constraints.getMaxHeight_impl(constraints) * fraction),
                    Constraints.getMinHeight_impl(constraints), Constraints.getMaxHeight_impl(constraints));
            maxHeight = minHeight;
        } else {
            minHeight = Constraints.getMinHeight_impl(constraints);
            maxHeight = Constraints.getMaxHeight_impl(constraints);
        }
        Placeable placeable = measurable.measure_BRTryo0(ConstraintsKt.Constraints(minWidth, maxWidth, minHeight, maxHeight));
        // The node reports the child's measured width and height as its own.
        return InteropUtils.layout(scope, placeable.getWidth(), placeable.getHeight(), null,
                new PlaceableLayoutBlock(placeable), 4, null);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int i) {
        return androidx.compose.ui.node.a.c(this, scope, measurable, i);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int i) {
        return androidx.compose.ui.node.a.d(this, scope, measurable, i);
    }
}
