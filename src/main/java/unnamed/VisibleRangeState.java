package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Holds the range of indices around the current index. The current index is rounded down to a
 * multiple of {@code step} and the range is widened by {@code radius} on both sides, so the
 * range only changes when the index moves into another interval.
 *
 * @param current The initial index.
 * @param step    The interval the index is rounded down to.
 * @param radius  The number of additional indices before and after the interval.
 */
public final class VisibleRangeState implements State<IntRange> {
    public final MutableState<IntRange> rangeState;
    public final int radius;
    public final int step;
    public int current;

    public VisibleRangeState(int current, int step, int radius) {
        this.step = step;
        this.radius = radius;

        // Integer division rounds toward zero. With step 10 and radius 5, index 23 gives 20 and
        // the range 15 until 35. A step of 0 throws ArithmeticException.
        int currentPage = (current / step) * step;

        this.rangeState = SnapshotStateKt.mutableStateOf(
                RangesKt.until(
                        Math.max(currentPage - radius, 0),
                        currentPage + step + radius
                ),
                SnapshotStateKt.structuralEqualityPolicy()
        );
        this.current = current;
    }

    public void update(int current) {
        // Without this check, repeated calls with the same index would rebuild the range. The
        // structural equality policy also suppresses writes when a new index lands in the same
        // interval.
        if (current != this.current) {
            this.current = current;

            int currentPage = (current / step) * step;
            IntRange range = RangesKt.until(
                    Math.max(currentPage - radius, 0),
                    currentPage + step + radius
            );
            rangeState.setValue(range);
        }
    }

    @Override
    public IntRange getValue() {
        return rangeState.getValue();
    }
}
