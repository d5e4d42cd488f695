/*
 * Layout policy that stacks every child in the same space. Each intrinsic query returns the
 * largest child answer, or 0 with no children. measure first measures children whose parent data
 * is a StackChildData with isTarget true, then the rest, all under the same constraints. In a
 * lookahead pass the layout takes the size of the target child. Otherwise it takes the widest
 * width and tallest height, which may come from different children, and publishes that size to
 * layoutState before placement is handed to PlaceChildrenLambda.
 */
package unnamed;

import androidx.compose.ui.layout.IntrinsicMeasurable;
import androidx.compose.ui.layout.IntrinsicMeasureScope;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.IntSize;
import androidx.compose.ui.unit.IntSizeKt;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class StackMeasurePolicy implements MeasurePolicy {
    /**
     * Receives measuredSize after each pass that is not looking ahead.
     */
    public final AnimatedLayoutState layoutState;

    public StackMeasurePolicy(AnimatedLayoutState layoutState) {
        this.layoutState = layoutState;
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        Integer max;
        // Largest child answer for the given width: heights 10, 30 and 20 give 30, and an empty
        // list gives 0.
        if (list.isEmpty()) {
            max = null;
        } else {
            max = ((IntrinsicMeasurable) list.get(0)).maxIntrinsicHeight(i);
            int lastIndex = CollectionsKt.getLastIndex(list);
            for (int index = 1; index <= lastIndex; index++) {
                Integer value = ((IntrinsicMeasurable) list.get(index)).maxIntrinsicHeight(i);
                if (value.compareTo(max) > 0) {
                    max = value;
                }
            }
        }
        if (max != null) {
            return max;
        }
        return 0;
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        Integer max;
        // Same maximum rule as above, over each child's max intrinsic width for the given height.
        if (list.isEmpty()) {
            max = null;
        } else {
            max = ((IntrinsicMeasurable) list.get(0)).maxIntrinsicWidth(i);
            int lastIndex = CollectionsKt.getLastIndex(list);
            for (int index = 1; index <= lastIndex; index++) {
                Integer value = ((IntrinsicMeasurable) list.get(index)).maxIntrinsicWidth(i);
                if (value.compareTo(max) > 0) {
                    max = value;
                }
            }
        }
        if (max != null) {
            return max;
        }
        return 0;
    }

    @Override
    public final MeasureResult measure_3p2s80s(MeasureScope measureScope, List list, long j) {
        int size = list.size();
        Placeable[] placeableArr = new Placeable[size];
        // Starting at zero means a lookahead pass with no target child lays out as 0 by 0.
        long targetSize = IntSize.Companion.getZero_YbymL2g();
        int count = list.size();
        // Target children are measured first; their size is reported while looking ahead
        for (int i = 0; i < count; i++) {
            Measurable measurable = (Measurable) list.get(i);
            Object parentData = measurable.getParentData();
            StackChildData childData = parentData instanceof StackChildData ? (StackChildData) parentData : null;
            // Parent data of another type counts as not a target; with several targets the last
            // one's size is kept.
            if (childData != null && (Boolean) childData.isTarget.getValue()) {
                Placeable placeable = measurable.measure_BRTryo0(j);
                targetSize = IntSizeKt.IntSize(placeable.getWidth(), placeable.getHeight());
                Unit unit = Unit.INSTANCE;
                placeableArr[i] = placeable;
            }
        }
        int remaining = list.size();
        // Slots already filled by targets are skipped, so each child is measured once and the
        // array keeps list order for placement.
        for (int i = 0; i < remaining; i++) {
            Measurable measurable = (Measurable) list.get(i);
            if (placeableArr[i] == null) {
                placeableArr[i] = measurable.measure_BRTryo0(j);
            }
        }
        int width;
        // Lookahead takes its width only from the target size.
        if (measureScope.isLookingAhead()) {
            width = IntSize.getWidth_impl(targetSize);
        } else {
            Placeable widest;
            if (size == 0) {
                widest = null;
            } else {
                widest = placeableArr[0];
                int lastIndex = ArraysKt.getLastIndex(placeableArr);
                if (lastIndex != 0) {
                    // The first child is kept unless a later one is strictly wider: widths 40, 60,
                    // 60 select the second child, giving 60.
                    int maxWidth = widest != null ? widest.getWidth() : 0;
                    IntIterator it = new IntRange(1, lastIndex).iterator();
                    while (it.hasNext()) {
                        Placeable candidate = placeableArr[it.nextInt()];
                        int candidateWidth = candidate != null ? candidate.getWidth() : 0;
                        if (maxWidth < candidateWidth) {
                            maxWidth = candidateWidth;
                            widest = candidate;
                        }
                    }
                }
            }
            if (widest != null) {
                width = widest.getWidth();
            } else {
                width = 0;
            }
        }
        int height;
        // Height is chosen on its own: children 100x20 and 50x80 give a 100x80 layout.
        if (measureScope.isLookingAhead()) {
            height = IntSize.getHeight_impl(targetSize);
        } else {
            Placeable tallest = null;
            if (size != 0) {
                tallest = placeableArr[0];
                int lastIndex = ArraysKt.getLastIndex(placeableArr);
                if (lastIndex != 0) {
                    int maxHeight = tallest != null ? tallest.getHeight() : 0;
                    IntIterator it = new IntRange(1, lastIndex).iterator();
                    while (it.hasNext()) {
                        Placeable candidate = placeableArr[it.nextInt()];
                        int candidateHeight = candidate != null ? candidate.getHeight() : 0;
                        if (maxHeight < candidateHeight) {
                            maxHeight = candidateHeight;
                            tallest = candidate;
                        }
                    }
                }
            }
            if (tallest != null) {
                height = tallest.getHeight();
            } else {
                height = 0;
            }
        }
        // Lookahead sizes are never published, so measuredSize reflects only real passes.
        if (!measureScope.isLookingAhead()) {
            this.layoutState.measuredSize.setValue(IntSize.box_impl(IntSizeKt.IntSize(width, height)));
        }
        // Placement gets every placeable, this policy and the chosen width and height.
        return MeasureScopeLayout.layoutDefault(measureScope, width, height, null, new PlaceChildrenLambda(placeableArr, this, width, height), 4, null);
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        Integer max;
        // Same maximum rule over each child's min intrinsic height; an empty list gives 0.
        if (list.isEmpty()) {
            max = null;
        } else {
            max = ((IntrinsicMeasurable) list.get(0)).minIntrinsicHeight(i);
            int lastIndex = CollectionsKt.getLastIndex(list);
            for (int index = 1; index <= lastIndex; index++) {
                Integer value = ((IntrinsicMeasurable) list.get(index)).minIntrinsicHeight(i);
                if (value.compareTo(max) > 0) {
                    max = value;
                }
            }
        }
        if (max != null) {
            return max;
        }
        return 0;
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, List list, int i) {
        Integer max;
        // Same maximum rule over each child's min intrinsic width; an empty list gives 0.
        if (list.isEmpty()) {
            max = null;
        } else {
            max = ((IntrinsicMeasurable) list.get(0)).minIntrinsicWidth(i);
            int lastIndex = CollectionsKt.getLastIndex(list);
            for (int index = 1; index <= lastIndex; index++) {
                Integer value = ((IntrinsicMeasurable) list.get(index)).minIntrinsicWidth(i);
                if (value.compareTo(max) > 0) {
                    max = value;
                }
            }
        }
        if (max != null) {
            return max;
        }
        return 0;
    }
}
