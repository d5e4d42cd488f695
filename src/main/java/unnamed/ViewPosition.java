/*
 * Records the left and top coordinates of a view holder's itemView, and maps the stored top value
 * to an int code through a fixed table.
 */
package unnamed;

import android.view.View;

public final class ViewPosition {
    public int left;
    public int top;

    public ViewPosition() {
        this.left = 0;
        this.top = 0;
    }

    /**
     * Fixed lookup on top: 2 gives 10, 5 gives 11, 29 gives 12, 42 gives 16, 23 gives 15, 22 gives
     * 1073741824, and anything else, e.g. 7, gives 0.
     */
    public int getMappedType() {
        int i = this.top;
        if (i == 2) {
            return 10;
        }
        if (i == 5) {
            return 11;
        }
        if (i == 29) {
            return 12;
        }
        if (i == 42) {
            return 16;
        }
        if (i != 22) {
            return i != 23 ? 0 : 15;
        }
        return 1073741824;
    }

    public void readFrom(ItemViewHolderBase itemViewHolderBase) {
        View view = itemViewHolderBase.itemView;
        this.left = view.getLeft();
        this.top = view.getTop();
        view.getRight();
        view.getBottom();
    }

    public ViewPosition(int i, int i2) {
        this.left = i;
        this.top = i2;
    }
}
