/*
 * Abstract snap helper that maps a view to target offsets and supplies a helper for each axis. Its
 * static method measures how far a view's center sits from the center of the padded space.
 */
package unnamed;

import android.view.View;

public abstract class SnapHelper extends FlingListener {
    public abstract int[] findTargetOffsets(RecyclerViewUtils recyclerViewUtils, View view);

    public abstract OrientationHelper createHorizontalHelper(RecyclerViewUtils recyclerViewUtils);

    public abstract OrientationHelper createVerticalHelper(RecyclerViewUtils recyclerViewUtils);

    // Distance from the view's center to the center of the helper's usable space.
    public static int computeCenterOffset(View view, OrientationHelper helper) {
        int start = helper.getDecoratedStart(view);
        int center = helper.getDecoratedMeasurement(view) / 2 + start;
        int paddingStart = helper.getStartAfterPadding();
        // For example, start 100, size 40, padding 10 and total space 200 give 120 minus 110,
        // which is 10. A positive result means the view's center lies past the center of the
        // space.
        return center - (helper.getTotalSpace() / 2 + paddingStart);
    }
}
