/*
 * Presents a LazyListLayoutState through the LazyListScrollInfo interface, reading the owner's
 * values fresh on each call and storing nothing of its own.
 */
package unnamed;

import androidx.compose.ui.layout.Remeasurement;

import kotlin.collections.CollectionsKt;

public final class LazyListScrollStateAdapter implements LazyListScrollInfo {
    public final LazyListLayoutState owner;

    public LazyListScrollStateAdapter(LazyListLayoutState owner) {
        this.owner = owner;
    }

    @Override
    public final int itemCount() {
        return this.owner.getItemCount();
    }

    @Override
    public final int lastVisibleIndex() {
        int size = this.owner.getItemCount() - 1;
        // CollectionsKt.last throws when nothing is visible, so callers should check
        // hasVisibleItems first. The min clamps the result, e.g. 10 items with last visible index
        // 12 gives 9.
        int index = ((LazyListItemPosition) CollectionsKt.last(this.owner.getLayoutInfo().visibleItems)).index;
        return Math.min(size, index);
    }

    @Override
    public final void remeasure() {
        Remeasurement remeasurement = (Remeasurement) owner.remeasurementState.getValue();
        // The value is null until a Remeasurement is supplied, and the request is skipped in that
        // case.
        if (remeasurement != null) {
            remeasurement.forceRemeasure();
        }
    }

    @Override
    public final boolean hasVisibleItems() {
        return !owner.getLayoutInfo().visibleItems.isEmpty();
    }

    @Override
    public final int firstVisibleOffset() {
        // A negative offset is reported as 0.
        return Math.max(0, owner.scrollOffset);
    }
}
