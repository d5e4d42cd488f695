/*
 * Handles a pre-scroll by converting the float offset through scroller, running it on the parent's
 * calculator and converting the result back to a float.
 */
package unnamed;

import androidx.compose.ui.input.nestedscroll.NestedScrollSource;

public final class NestedScrollDelegate implements ScrollConnection {

    public final OffsetCalculator scroller;

    public final NestedScrollOwner parent;

    public NestedScrollDelegate(NestedScrollOwner scrollOwner, OffsetCalculator scroller) {
        this.scroller = scroller;
        this.parent = scrollOwner;
    }

    @Override
    public float preScroll(float offset) {
        OffsetCalculator scroller = this.scroller;
        long deltaVelocity = scroller.adjustDelta(scroller.toOffset(offset));
        int sideEffectSource = NestedScrollSource.Companion.getSideEffect_WNlRxjI();
        OffsetCalculator child = parent.calculator;
        // Set before the anchor check, so applyToScroll receives this same side-effect source.
        child.latestSource = sideEffectSource;
        ScrollAnchor anchor = child.anchor;
        // The anchor runs the scroll only when one exists and the scroll state can move in at
        // least one direction; otherwise performScroll runs directly.
        long velocity = anchor != null && (child.scrollState.canScrollForward() || child.scrollState.canScrollBackward())
                ? anchor.applyToScroll(deltaVelocity, child.latestSource, child.scrollAction)
                : OffsetCalculator.performScroll(child, child.scrollScope, deltaVelocity, sideEffectSource);
        return scroller.toFloat(scroller.adjustResult(velocity));
    }
}
