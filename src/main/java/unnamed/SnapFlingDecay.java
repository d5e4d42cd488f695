/*
 * Wraps another scroll spec so fling distances land on whole steps of the feed state, and reuses
 * the wrapped spec's animation spec.
 */
package unnamed;

import androidx.compose.animation.core.AnimationSpec;

import kotlin.ranges.RangesKt;

public final class SnapFlingDecay implements ScrollSpec {
    public final AnimationSpec animationSpec;
    public final ScrollSpec decay;
    public final FlashFeedState state;

    public SnapFlingDecay(FlashFeedState flashFeedState, ScrollSpec decay) {
        this.state = flashFeedState;
        this.decay = decay;
        this.animationSpec = decay.getAnimationSpec();
    }

    @Override // unnamed.ScrollSpec
    public final float scrollDistance(float start, float length, float bound) {
        float proposed = decay.scrollDistance(start, length, bound);
        FlashFeedState flashFeedState = this.state;
        // With no proposed travel, the feed settles back by the negated offset, plus one step when
        // forwardState is true, clamped to plus or minus bound. Example: offset 30, step 100,
        // forward true gives 70, which bound 50 clamps to 50.
        if (proposed == 0.0f) {
            int offset = flashFeedState.offset;
            if (offset == 0) {
                return 0.0f;
            }
            float reversed = offset * -1.0f;
            return RangesKt.coerceIn(((Boolean) flashFeedState.forwardState.getValue()).booleanValue() ? reversed + flashFeedState.stepSize() : reversed, -bound, bound);
        }
        // step from the current offset in whole steps until the proposed distance is covered
        int currentOffset = flashFeedState.offset;
        float sign = -1.0f;
        float target = sign * currentOffset;
        // Example: offset 30, step 100, proposed 150 starts at -30, then goes to 70 and 170,
        // returning 170 without clamping. Both loops rely on stepSize being positive to finish.
        if (proposed > 0.0f) {
            while (target < proposed) {
                target += flashFeedState.stepSize();
            }
        }
        if (proposed < 0.0f) {
            while (target > proposed) {
                target -= flashFeedState.stepSize();
            }
        }
        return target;
    }

    @Override // unnamed.ScrollSpec
    public final AnimationSpec getAnimationSpec() {
        return this.animationSpec;
    }
}
