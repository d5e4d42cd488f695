/*
 * Gives one RecyclerView accessibility behavior. Event setup and node-info setup are passed on to
 * the view's LayoutManager, and actions the superclass does not handle become page-sized offsets.
 * Each hook runs the superclass first. It then skips the LayoutManager work when recyclerView.I()
 * returns true or when no LayoutManager is attached. The constructor also keeps an
 * ItemAccessibilityDelegate bound to this instance in itemDelegate.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class AccessibilityDelegate extends AccessibilityDelegateCompat {
    public AccessibilityDelegate(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        // Keeps an itemDelegate that is already set; otherwise builds a new
        // ItemAccessibilityDelegate that holds a reference back to this delegate.
        unnamed.ItemAccessibilityDelegate itemAccessibilityDelegate = this.itemDelegate;
        if (itemAccessibilityDelegate != null) {
            this.itemDelegate = itemAccessibilityDelegate;
        } else {
            this.itemDelegate = new unnamed.ItemAccessibilityDelegate(this);
        }
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(view, event);
        // The type check uses the view passed in, but the I() check uses the stored recyclerView;
        // if either fails, the event keeps only what the superclass filled in.
        if (!(view instanceof RecyclerView) || recyclerView.I()) {
            return;
        }
        RecyclerView ir = (RecyclerView)view;
        LayoutManager iLayoutManager = ir.getLayoutManager();
        if (iLayoutManager != null) {
            iLayoutManager.onInitializeAccessibilityEvent(event);
        }
    }
    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(view, info);
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.I() && recyclerView.getLayoutManager() != null) {
            unnamed.LayoutManager layoutManager = recyclerView.getLayoutManager();
            unnamed.Recycler recycler = layoutManager.recyclerView.c;
            // Hands the LayoutManager its own RecyclerView's c and l0 fields along with the node
            // info, so the node is filled from the list it is attached to.
            layoutManager.onInitializeAccessibilityNodeInfo(recycler, layoutManager.recyclerView.l0, info);
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (!recyclerView.I() && recyclerView.getLayoutManager() != null) {
            LayoutManager layoutManager = recyclerView.getLayoutManager();
            Recycler recycler = layoutManager.recyclerView.c;
            int myHeight = layoutManager.height;
            int myWidth = layoutManager.width;
            Rect rect = new Rect();
            int dy = 0;
            // The visible on-screen rectangle replaces the LayoutManager's height and width only
            // when the view has no transform and getGlobalVisibleRect reports a visible area;
            // otherwise the full layout size is used.
            if (layoutManager.recyclerView.getMatrix().isIdentity() && layoutManager.recyclerView.getGlobalVisibleRect(rect)) {
                myHeight = rect.height();
                myWidth = rect.width();
            }
            int dx = 0;
            // Action 4096 moves one page toward positive offsets and 8192 toward negative ones, on
            // each axis that can still move that way. Other actions leave dx and dy at 0. Example:
            // visible height 1000 with paddings 20 and 30 gives dy 950 for 4096 and -950 for 8192.
            switch (action) {
                case 4096:
                    if (layoutManager.recyclerView.canScrollVertically(1)) {
                        dy = myHeight - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
                    }
                    if (layoutManager.recyclerView.canScrollHorizontally(1)) {
                        dx = myWidth - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
                    }
                    break;
                case 8192:
                    if (layoutManager.recyclerView.canScrollVertically(-1)) {
                        dy = -(myHeight - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom());
                    }
                    if (layoutManager.recyclerView.canScrollHorizontally(-1)) {
                        dx = -(myWidth - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight());
                    }
                    break;
            }
            // Only a non-zero offset on some axis is passed to Z and reported as handled; a list
            // that cannot move in the asked direction falls through to false.
            if (dy != 0 || dx != 0) {
                layoutManager.recyclerView.Z(dx, dy, true);
                return true;
            }
        }
        return false;
    }

    public final RecyclerView recyclerView;
    public unnamed.ItemAccessibilityDelegate itemDelegate;
}
