/*
 * Measures a child View's outer edges along one axis of the bw4 given at construction. Orientation
 * 0 reads left and right, and any other value reads top and bottom. Each edge reaches past both
 * the inset rectangle b in the child's cw4 layout params and its margin.
 */
package unnamed;

import android.view.View;

public final class zv4 {
    public final int orientation;
    public final bw4 helper;

    public zv4(bw4 layoutManager, int orientation) {
        this.orientation = orientation;
        this.helper = layoutManager;
    }

    public final int getEndWithMargin(View child) {
        switch (this.orientation) {
            case 0:
                int right = child.getRight();
                cw4 params = (cw4) child.getLayoutParams();
                return right + params.b.right + ((cw4) child.getLayoutParams()).rightMargin;
            default:
                int bottom = child.getBottom();
                cw4 params2 = (cw4) child.getLayoutParams();
                return bottom + params2.b.bottom + ((cw4) child.getLayoutParams()).bottomMargin;
        }
    }

    public final int getStartWithMargin(View child) {
        switch (this.orientation) {
            case 0:
                int left = child.getLeft();
                cw4 params = (cw4) child.getLayoutParams();
                // Example: left 50, inset 4 and margin 8 give a start of 38. The end edge adds the
                // matching values instead of subtracting them.
                return (left - params.b.left) - ((cw4) child.getLayoutParams()).leftMargin;
            default:
                int top = child.getTop();
                cw4 params2 = (cw4) child.getLayoutParams();
                return (top - params2.b.top) - ((cw4) child.getLayoutParams()).topMargin;
        }
    }

    /**
     * The horizontal case uses helper.n minus helper.B(), and the vertical case uses helper.o
     * minus helper.z(). This class keeps no state of its own beyond the orientation and helper.
     */
    public final int getFreeSpace() {
        switch (this.orientation) {
            case 0:
                return this.helper.n - this.helper.B();
            default:
                return this.helper.o - this.helper.z();
        }
    }

    public final int d() {
        switch (this.orientation) {
            case 0:
                return this.helper.A();
            default:
                return this.helper.C();
        }
    }
}
