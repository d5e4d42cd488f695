/*
 * Decides how items of a flow layout wrap across lines, and whether an extra element kept in
 * MeasureCache, sized by its overflowSize, still fits. measureChildren tests one item against the
 * remaining space and recurses into following lines when it wraps. It returns a BooleanPair whose
 * second flag createPlaceable checks before building a PlaceableItem from the cached first or last
 * measurable. Packed sizes are read with the upper 32 bits as the main-axis extent and the lower
 * 32 bits as the cross-axis extent.
 */
package unnamed;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.unit.Constraints;

public final class FlowLineMeasurer {
    public final MeasureCache cache;
    public final long constraints;
    public final int maxItems;
    public final int padding;
    public final int spacing;

    /**
     * Argument order is maxItems, cache, packed Constraints, spacing, padding.
     */
    public FlowLineMeasurer(int i, MeasureCache measureCache, long j, int i2, int i3) {
        this.maxItems = i;
        this.cache = measureCache;
        this.constraints = j;
        this.spacing = i2;
        this.padding = i3;
    }

    /**
     * Returns null unless the pair's second flag is set. first selects the cache's first
     * measurable. Otherwise the last one is used, but only when lineIndex is at least -1 and
     * crossAxisSize is non-negative.
     */
    public final PlaceableItem createPlaceable(BooleanPair booleanPair, boolean first, int lineIndex, int crossAxisSize,
            int remainingSpace, int indexInLine) {
        if (booleanPair.secondFlag) {
            MeasureCache measureCache = this.cache;
            // ordinalOf(2) decides the branch: ordinals 0 and 1 produce no item, 2 and 3 read from
            // the cache, and anything else goes to AccessibilityActions.throwNoWhenBranch.
            int ordinal = ProtoMessageMethod.ordinalOf(2);
            PlaceableItem placeableItem;
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2 && ordinal != 3) {
                    AccessibilityActions.throwNoWhenBranch();
                    return null;
                }
                Measurable measurable;
                IntSize2 intSize;
                Placeable placeable;
                if (first) {
                    measurable = measureCache.first;
                    intSize = measureCache.firstSize;
                    placeable = measureCache.firstPlaceable;
                } else {
                    if (lineIndex >= -1 && crossAxisSize >= 0) {
                        measurable = measureCache.last;
                    } else {
                        measurable = null;
                    }
                    intSize = measureCache.lastSize;
                    placeable = measureCache.lastPlaceable;
                }
                if (measurable != null) {
                    long size = intSize.packed;
                    placeableItem = new PlaceableItem(measurable, placeable, size);
                } else {
                    placeableItem = null;
                }
            } else {
                placeableItem = null;
            }
            if (placeableItem != null) {
                // The item is hidden when lineIndex is negative. It is also hidden when it is not
                // first in its line and either exceeds the remaining space or sits at or past
                // maxItems. For example, lineIndex 0, indexInLine 3, remainingSpace 40 and width
                // 50 give 40 - 50 < 0, so visible is false; with indexInLine 0 it would stay
                // visible.
                placeableItem.visible = lineIndex < 0 || indexInLine != 0
                        && (remainingSpace - (int) (placeableItem.size >> 32) < 0 || indexInLine >= this.maxItems) ? false : true;
                return placeableItem;
            }
        }
        return null;
    }

    // Checks whether the item still fits into the current line and wraps to a following line when it does not.
    public final BooleanPair measureChildren(boolean first, int indexInLine, long remaining, IntSize2 itemSize,
            int lineIndex, int crossSize, int lineCrossSize, boolean wrapped, boolean ellipsis) {
        // Cross offset where the next line starts if this item has to wrap.
        int nextCrossSize = crossSize + lineCrossSize;
        if (itemSize == null) {
            return new BooleanPair(true, true);
        }
        long size = itemSize.packed;
        MeasureCache measureCache = this.cache;
        // An item taller than the cross space left, e.g. 45 against 30 remaining, ends measuring
        // with both flags set.
        if (lineIndex >= Integer.MAX_VALUE || (int) (remaining & 0xffffffffL) - (int) (size & 0xffffffffL) < 0) {
            return new BooleanPair(true, true);
        }
        int spacing = this.spacing;
        int padding = this.padding;
        long constraints = this.constraints;
        int maxItems = this.maxItems;
        // Wrap case: the item is not first in its line, and either the line already holds maxItems
        // or its main extent exceeds what remains, e.g. an item of 120 with 100 left.
        if (indexInLine != 0 && (indexInLine >= maxItems || (int) (remaining >> 32) - (int) (size >> 32) < 0)) {
            // Only one wrap is tried along a chain; a call that has already wrapped reports (true,
            // true) instead of wrapping again.
            if (wrapped) {
                return new BooleanPair(true, true);
            }
            // The new line gets the constraints' full max width and loses the finished line's
            // cross size plus padding. The item's main size drops by spacing, so an item of 58
            // with spacing 8 is retried as 50 at index 0.
            long nextRemaining = IntSize2.pack(Constraints.getMaxWidth_impl(constraints),
                    (int) (remaining & 0xffffffffL) - padding - lineCrossSize);
            long shrunkSize = IntSize2.pack((int) (size >> 32) - spacing, (int) (size & 0xffffffffL));
            BooleanPair result = measureChildren(first, 0, nextRemaining, new IntSize2(shrunkSize), lineIndex + 1,
                    nextCrossSize, 0, true, false);
            return new BooleanPair(true, result.secondFlag);
        }
        // The item stays on this line. newCrossSize is the cross offset below the line once it is
        // as tall as its tallest item.
        int itemCrossSize = (int) (size & 0xffffffffL);
        int newCrossSize = Math.max(lineCrossSize, itemCrossSize) + crossSize;
        IntSize2 overflowSize;
        if (ellipsis) {
            overflowSize = null;
        } else {
            overflowSize = measureCache.overflowSize(lineIndex, newCrossSize, first);
        }
        // When an extra element is reported, check there is room for it after this item. With 100
        // left, an item of 60, spacing 8 and an extra element of 40, 100 - 60 - 8 - 40 = -8, so
        // the extra element is measured on the next line instead. Reaching maxItems with this item
        // has the same effect.
        if (overflowSize != null && (indexInLine + 1 >= maxItems
                || (int) (remaining >> 32) - (int) (size >> 32) - spacing - (int) (overflowSize.packed >> 32) < 0)) {
            if (ellipsis) {
                return new BooleanPair(true, true);
            }
            BooleanPair result = measureChildren(false, 0, IntSize2.pack(Constraints.getMaxWidth_impl(constraints),
                    (int) (remaining & 0xffffffffL) - padding - Math.max(lineCrossSize, itemCrossSize)),
                    overflowSize, lineIndex + 1, newCrossSize, 0, true, true);
            boolean fits;
            // Both flags take the nested call's second flag, which is false when the extra element
            // fits the next line's cross space.
            return new BooleanPair(fits = result.secondFlag, fits);
        }
        // The item fits and no extra element has to move, so both flags are false.
        return new BooleanPair(false, false);
    }
}
