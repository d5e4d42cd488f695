/*
 * Holds the intrinsic size, the measurable and a placeable slot for an expand indicator and a
 * collapse indicator of a flow layout's overflow. measureIntrinsics fills the sizes, and
 * getOverflowSize then picks which size, if any, to reserve, based on a type ordinal and the
 * caller's arguments. Equality ignores all fields, so any two instances are equal and share one
 * hash. toString reports a fixed clip configuration.
 */
package unnamed;

import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.Constraints;

public final class FlowLayoutOverflowState {
    public Measurable collapseMeasurable;
    public Placeable collapsePlaceable;
    public PackedSize collapseSize;
    public Measurable expandMeasurable;
    public Placeable expandPlaceable;
    public PackedSize expandSize;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the class is checked; the cached sizes and measurables take no part.
        if (!(obj instanceof FlowLayoutOverflowState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash, consistent with equals comparing no fields.
        return ComposeNodeHelper.ordinalOf(2) * 31 * 31;
    }

    @Override
    public final String toString() {
        return NodeUpdater.concat("FlowLayoutOverflowState(type=", "Clip", ", minLinesToShowCollapse=0, minCrossAxisSizeToShowCollapse=0)");
    }

    public final void measureIntrinsics(IntrinsicMeasurable expand, IntrinsicMeasurable collapse, long constraints) {
        // Constraints are first reoriented through AppThemeTokens.orientedConstraints with 1 as
        // its first argument. Both indicators are measured against the max height of the result.
        long m = AppThemeTokens.orientedConstraints(1, constraints);
        if (expand != null) {
            int maxHeight = Constraints.getMaxHeight_impl(m);
            IntrinsicPolicy intrinsicPolicy = ChipRow.defaultPolicy;
            int minIntrinsicWidth = expand.minIntrinsicWidth(maxHeight);
            // Height is asked for at the indicator's own minimum width. For example, a minimum
            // width of 40 leads to minIntrinsicHeight(40), and the pair is packed into one
            // PackedSize.
            int minIntrinsicHeight = expand.minIntrinsicHeight(minIntrinsicWidth);
            this.expandSize = new PackedSize(PackedSize.pack(minIntrinsicWidth, minIntrinsicHeight));
            // The measurable is kept only if the intrinsic measurable can also be measured. The
            // placeable is cleared so a placeable from older sizes is not reused.
            this.expandMeasurable = expand instanceof Measurable ? (Measurable) expand : null;
            this.expandPlaceable = null;
        }
        // A null indicator is skipped and keeps whatever size it had before.
        if (collapse != null) {
            int maxHeight = Constraints.getMaxHeight_impl(m);
            IntrinsicPolicy intrinsicPolicy = ChipRow.defaultPolicy;
            int minIntrinsicWidth = collapse.minIntrinsicWidth(maxHeight);
            int minIntrinsicHeight = collapse.minIntrinsicHeight(minIntrinsicWidth);
            this.collapseSize = new PackedSize(PackedSize.pack(minIntrinsicWidth, minIntrinsicHeight));
            this.collapseMeasurable = collapse instanceof Measurable ? (Measurable) collapse : null;
            this.collapsePlaceable = null;
        }
    }

    public final PackedSize getOverflowSize(int i, int j, boolean expand) {
        // The branch is chosen by ComposeNodeHelper.ordinalOf(2). Branches 0 and 1 never reserve
        // overflow space.
        switch (ComposeNodeHelper.ordinalOf(2)) {
            case 0:
                return null;
            case 1:
                return null;
            case 2:
                if (expand) {
                    return this.expandSize;
                }
                return null;
            // When not expanding, the collapse size is returned only if i + 1 and j are both
            // non-negative. For example, i = -1 with j = 0 passes, while i = -2 returns null.
            case 3:
                if (expand) {
                    return this.expandSize;
                }
                if (i + 1 >= 0 && j >= 0) {
                    return this.collapseSize;
                }
                return null;
            default:
                // Any other ordinal goes to WhenBranches.noMatch, and the method yields null if
                // that call returns.
                WhenBranches.noMatch();
                return null;
        }
    }
}
