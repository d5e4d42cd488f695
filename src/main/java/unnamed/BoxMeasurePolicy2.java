package unnamed;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import java.util.List;

/** Lays out at the minimum size allowed by the incoming constraints. */
public final class BoxMeasurePolicy2 implements MeasurePolicy {
    /**
     * The policy holds no state, so one shared instance serves every layout.
     */
    public static final BoxMeasurePolicy2 instance;
    public static final PlacementBlock placementBlock;

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope scope, List measurables, long constraints) {
        // Children are never measured or placed individually. The size is taken straight from the
        // minimum width and height of the constraints, which are always bounded.
        return InteropUtils.layoutBox(scope, Constraints.getMinWidth_impl(constraints), Constraints.getMinHeight_impl(constraints), null, placementBlock, 4, null);
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope scope, List measurables, int width) {
        // Intrinsic queries are delegated with this policy as the receiver.
        return InteropUtils.maxIntrinsicHeight(this, scope, measurables, width);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope scope, List measurables, int height) {
        return InteropUtils.maxIntrinsicWidth(this, scope, measurables, height);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope scope, List measurables, int width) {
        return InteropUtils.minIntrinsicHeight(this, scope, measurables, width);
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope scope, List measurables, int height) {
        return InteropUtils.minIntrinsicWidth(this, scope, measurables, height);
    }

    static {
        BoxMeasurePolicy2 policy = new BoxMeasurePolicy2();
        instance = policy;
        placementBlock = PlacementBlock.DEFAULT;
    }
}
