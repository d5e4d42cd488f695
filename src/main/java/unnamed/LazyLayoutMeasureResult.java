/*
 * Carries a lazy list's measured items, paddings, first and last positions and scroll state
 * alongside a MeasureResult from layout. Size, alignment lines, rulers and child placement are all
 * delegated to that result. The width and height fields are separate values from getWidth and
 * getHeight, which read the delegate instead. scrollOffset, firstItemIndex and canScrollBackward
 * are the only fields that can change after construction.
 */
package unnamed;

import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.unit.IntSizeKt;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class LazyLayoutMeasureResult implements MeasureResult {

    public final List measuredItems;
    public final int width;
    public final int height;
    public final int spacing;
    public final LayoutAxis orientation;
    public final int beforeContentPadding;
    public final int afterContentPadding;
    public final LazyListItemPosition firstItem;
    public final LazyListItemPosition lastItem;
    public float scrollOffset;
    public int firstItemIndex;
    public boolean canScrollBackward;
    public final LayoutItemProvider itemProvider;
    public final boolean canScrollForward;
    public final List visibleItems;
    public final List extraItems;
    public final CoroutineScope scope;
    public final MeasureResult measureResult;

    public LazyLayoutMeasureResult(List measuredItems, int width, int height, int spacing, int beforeContentPadding, int afterContentPadding, LazyListItemPosition firstItem, LazyListItemPosition lastItem, float scrollOffset, int firstItemIndex, boolean canScrollBackward, LayoutItemProvider itemProvider, MeasureResult measureResult, boolean canScrollForward, List visibleItems, List extraItems, CoroutineScope scope) {
        this.measuredItems = measuredItems;
        this.width = width;
        this.height = height;
        this.spacing = spacing;
        // Set here rather than passed in, so every instance reports Horizontal whatever axis the
        // caller measured.
        this.orientation = LayoutAxis.Horizontal;
        this.beforeContentPadding = beforeContentPadding;
        this.afterContentPadding = afterContentPadding;
        this.firstItem = firstItem;
        this.lastItem = lastItem;
        this.scrollOffset = scrollOffset;
        this.firstItemIndex = firstItemIndex;
        this.canScrollBackward = canScrollBackward;
        this.itemProvider = itemProvider;
        this.canScrollForward = canScrollForward;
        this.visibleItems = visibleItems;
        this.extraItems = extraItems;
        this.scope = scope;
        this.measureResult = measureResult;
    }

    /**
     * Despite its name, this returns the delegate's width and height packed into one IntSize long;
     * a 300 by 40 delegate gives IntSize(300, 40).
     */
    public final long getAlignmentLine() {
        MeasureResult measureResult = this.measureResult;
        return IntSizeKt.IntSize(measureResult.getWidth(), measureResult.getHeight());
    }

    @Override // androidx.compose.ui.layout.MeasureResult
    public final Map getAlignmentLines() {
        return this.measureResult.getAlignmentLines();
    }

    @Override // androidx.compose.ui.layout.MeasureResult
    public final int getHeight() {
        return this.measureResult.getHeight();
    }

    @Override // androidx.compose.ui.layout.MeasureResult
    public final Function1 getRulers() {
        return this.measureResult.getRulers();
    }

    @Override // androidx.compose.ui.layout.MeasureResult
    public final int getWidth() {
        return this.measureResult.getWidth();
    }

    @Override // androidx.compose.ui.layout.MeasureResult
    public final void placeChildren() {
        // Placement is left entirely to the delegate; this class adds no positioning of its own.
        this.measureResult.placeChildren();
    }

    public LazyLayoutMeasureResult(List measuredItems, int width, int height, int spacing, int beforeContentPadding, int afterContentPadding, LayoutItemProvider itemProvider, MeasureResult measureResult, CoroutineScope scope) {
        // Builds an empty result: no first or last item, zero scroll offset and first index, no
        // scrolling in either direction, and empty visible and extra lists. Only the sizes,
        // paddings, provider, delegate and scope come from the caller.
        this(measuredItems, width, height, spacing, beforeContentPadding, afterContentPadding, null, null, 0.0f, 0, false, itemProvider, measureResult, false, CollectionsKt.emptyList(), CollectionsKt.emptyList(), scope);
    }
}
