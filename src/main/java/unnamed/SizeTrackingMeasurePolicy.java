/*
 * Measures every child and sizes the layout to the widest child's width and the tallest child's
 * height, then publishes that size into a shared holder. Intrinsic queries follow the same rule
 * and take the largest answer among the children. Lookahead measurement wins: once a lookahead
 * pass has run, only lookahead passes write the holder.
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

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SizeTrackingMeasurePolicy implements MeasurePolicy {
    /**
     * Set by the first lookahead pass and never cleared here; after that, ordinary passes stop
     * writing the holder.
     */
    public boolean hasLookedAhead;
    public final MeasuredSizeHolder sizeHolder;

    public SizeTrackingMeasurePolicy(MeasuredSizeHolder sizeHolder) {
        this.sizeHolder = sizeHolder;
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicHeight(IntrinsicMeasureScope IntrinsicMeasurePolicy, List<? extends IntrinsicMeasurable> measurables, int i) {
        Integer maxIntrinsicHeight;
        if (measurables.isEmpty()) {
            maxIntrinsicHeight = null;
        } else {
            maxIntrinsicHeight = measurables.get(0).maxIntrinsicHeight(i);
            int lastIndex = CollectionsKt.getLastIndex(measurables);
            for (int index = 1; index <= lastIndex; index++) {
                Integer maxIntrinsicHeight2 = measurables.get(index).maxIntrinsicHeight(i);
                if (maxIntrinsicHeight2.compareTo(maxIntrinsicHeight) > 0) {
                    maxIntrinsicHeight = maxIntrinsicHeight2;
                }
            }
        }
        if (maxIntrinsicHeight != null) {
            return maxIntrinsicHeight.intValue();
        }
        return 0;
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int maxIntrinsicWidth(IntrinsicMeasureScope IntrinsicMeasurePolicy, List<? extends IntrinsicMeasurable> measurables, int i) {
        Integer maxIntrinsicWidth;
        if (measurables.isEmpty()) {
            maxIntrinsicWidth = null;
        } else {
            maxIntrinsicWidth = measurables.get(0).maxIntrinsicWidth(i);
            int lastIndex = CollectionsKt.getLastIndex(measurables);
            for (int index = 1; index <= lastIndex; index++) {
                Integer maxIntrinsicWidth2 = measurables.get(index).maxIntrinsicWidth(i);
                if (maxIntrinsicWidth2.compareTo(maxIntrinsicWidth) > 0) {
                    maxIntrinsicWidth = maxIntrinsicWidth2;
                }
            }
        }
        if (maxIntrinsicWidth != null) {
            return maxIntrinsicWidth.intValue();
        }
        return 0;
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final MeasureResult measure_3p2s80s(MeasureScope measure, List<? extends Measurable> measurables, long j) {
        // Every child is measured once with the incoming constraints j unchanged, so each picks
        // its own size within them.
        ArrayList arrayList = new ArrayList(measurables.size());
        int size = measurables.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(measurables.get(i).measure_BRTryo0(j));
        }
        // Widest placeable, the first one wins on ties
        Placeable placeable = null;
        if (!arrayList.isEmpty()) {
            placeable = (Placeable) arrayList.get(0);
            int width = placeable.getWidth();
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            for (int i = 1; i <= lastIndex; i++) {
                Placeable next = (Placeable) arrayList.get(i);
                int width2 = next.getWidth();
                if (width < width2) {
                    placeable = next;
                    width = width2;
                }
            }
        }
        // Width and height can come from different children: children of 10x40 and 30x20 give a
        // 30x40 layout. With no children the size is 0x0.
        int width3 = placeable != null ? placeable.getWidth() : 0;
        // Tallest placeable, the first one wins on ties
        Placeable placeable2 = null;
        if (!arrayList.isEmpty()) {
            placeable2 = (Placeable) arrayList.get(0);
            int height = placeable2.getHeight();
            int lastIndex = CollectionsKt.getLastIndex(arrayList);
            for (int i = 1; i <= lastIndex; i++) {
                Placeable next = (Placeable) arrayList.get(i);
                int height2 = next.getHeight();
                if (height < height2) {
                    placeable2 = next;
                    height = height2;
                }
            }
        }
        int height3 = placeable2 != null ? placeable2.getHeight() : 0;
        // A lookahead pass always records its size and sets the flag. An ordinary pass records
        // only while no lookahead has ever happened, so in a tree that uses lookahead the holder
        // keeps the lookahead size even if the final pass measures differently.
        if (measure.isLookingAhead()) {
            this.hasLookedAhead = true;
            this.sizeHolder.measuredSize.setValue(IntSize.box_impl(IntSizeKt.IntSize(width3, height3)));
        } else if (!this.hasLookedAhead) {
            this.sizeHolder.measuredSize.setValue(IntSize.box_impl(IntSizeKt.IntSize(width3, height3)));
        }
        // The layout reports the computed size and hands every placeable, in child order, to
        // PlaceablesPlacer.
        return LayoutHelpers.layoutWithDefaults(measure, width3, height3, null, new PlaceablesPlacer(arrayList), 4, null);
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicHeight(IntrinsicMeasureScope IntrinsicMeasurePolicy, List<? extends IntrinsicMeasurable> measurables, int i) {
        Integer minIntrinsicHeight;
        if (measurables.isEmpty()) {
            minIntrinsicHeight = null;
        } else {
            minIntrinsicHeight = measurables.get(0).minIntrinsicHeight(i);
            int lastIndex = CollectionsKt.getLastIndex(measurables);
            for (int index = 1; index <= lastIndex; index++) {
                Integer minIntrinsicHeight2 = measurables.get(index).minIntrinsicHeight(i);
                if (minIntrinsicHeight2.compareTo(minIntrinsicHeight) > 0) {
                    minIntrinsicHeight = minIntrinsicHeight2;
                }
            }
        }
        if (minIntrinsicHeight != null) {
            return minIntrinsicHeight.intValue();
        }
        return 0;
    }

    @Override // androidx.compose.ui.layout.MeasurePolicy
    public final int minIntrinsicWidth(IntrinsicMeasureScope IntrinsicMeasurePolicy, List<? extends IntrinsicMeasurable> measurables, int i) {
        Integer minIntrinsicWidth;
        if (measurables.isEmpty()) {
            minIntrinsicWidth = null;
        } else {
            minIntrinsicWidth = measurables.get(0).minIntrinsicWidth(i);
            int lastIndex = CollectionsKt.getLastIndex(measurables);
            for (int index = 1; index <= lastIndex; index++) {
                Integer minIntrinsicWidth2 = measurables.get(index).minIntrinsicWidth(i);
                if (minIntrinsicWidth2.compareTo(minIntrinsicWidth) > 0) {
                    minIntrinsicWidth = minIntrinsicWidth2;
                }
            }
        }
        if (minIntrinsicWidth != null) {
            return minIntrinsicWidth.intValue();
        }
        return 0;
    }
}
