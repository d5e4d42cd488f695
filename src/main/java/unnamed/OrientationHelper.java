/*
 * Abstract base for single-axis measurement helpers. Subclasses report start, end, size and
 * padding for views along one axis, and they shift the children. One constructor serves a
 * RecyclerViewUtils host with a Rect scratch object and a starting offset of Integer.MIN_VALUE.
 * The other serves a LayoutHost with a HostCache and a starting offset of 0.
 * createOrientationHelper maps orientation 0 or 1 to an AxisOrientationHelper for that axis.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper {
    public final Object layoutManager;
    public int cachedOffset;
    /**
     * Typed Object because it holds a Rect or a HostCache, depending on which constructor ran.
     */
    public final Object tempRect;

    public abstract int getDecoratedEnd(View view);
    public abstract int getDecoratedMeasurement(View view);
    public abstract int getDecoratedMeasurementInOther(View view);
    public abstract int getDecoratedEndMargin(View view);
    public abstract int getEndAfterPadding();
    public abstract int getEndPadding();
    public abstract int getModeInOther();
    public abstract int getStartAfterPadding();
    public abstract int getStartPadding();
    public abstract int getTotalSpace();
    public abstract int getTotalSpaceInOther();
    public abstract int getDecoratedStart(View view);
    public abstract int getDecoratedStartMargin(View view);
    public abstract void offsetChildren(int amount);

    public OrientationHelper(RecyclerViewUtils layoutManager) {
        this.cachedOffset = Integer.MIN_VALUE;
        this.tempRect = new Rect();
        this.layoutManager = layoutManager;
    }

    public OrientationHelper(LayoutHost host) {
        this.cachedOffset = 0;
        this.tempRect = new HostCache();
        this.layoutManager = host;
    }

    public static OrientationHelper createOrientationHelper(RecyclerViewUtils layoutManager, int orientation) {
        // Orientation 0 and 1 each get their own helper. Any other value goes to ThrowHelper with
        // "invalid orientation", and the method returns null.
        if (orientation != 0) {
            if (orientation == 1) {
                return new AxisOrientationHelper(layoutManager, 1);
            }
            ThrowHelper.throwIllegalArgumentMessage("invalid orientation");
            return null;
        }
        return new AxisOrientationHelper(layoutManager, 0);
    }
}
