/*
 * Compose measure policy that ignores its children and sizes the layout to the minimum width and
 * height allowed by the incoming constraints. Intrinsic size queries are passed to shared
 * InteropUtils helpers together with this policy.
 */
package unnamed;

import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import java.util.List;

public final class ContentMeasurePolicy implements MeasurePolicy {

    /**
     * The policy holds no state, so one shared instance serves every layout that uses it.
     */
    public static final ContentMeasurePolicy INSTANCE = new ContentMeasurePolicy();

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        // The intrinsic queries pass this policy on, so they stay consistent with how measure
        // sizes the layout.
        return InteropUtils.maxIntrinsicHeight(this, intrinsicMeasureScope, list, i);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        return InteropUtils.maxIntrinsicWidth(this, intrinsicMeasureScope, list, i);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final MeasureResult measure_3p2s80s(MeasureScope measureScope, List list, long constraints) {
        // With constraints of min 0x0 and max 400x800, the layout comes out 0x0. Under fixed
        // constraints of 120x48 it comes out 120x48. The child list is never measured.
        return InteropUtils.layoutWithSize(measureScope, Constraints.getMinWidth_impl(constraints), Constraints.getMinHeight_impl(constraints), null, new PlacementLambda(24), 4, null);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        return InteropUtils.minIntrinsicHeight(this, intrinsicMeasureScope, list, i);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        return InteropUtils.minIntrinsicWidth(this, intrinsicMeasureScope, list, i);
    }
}
