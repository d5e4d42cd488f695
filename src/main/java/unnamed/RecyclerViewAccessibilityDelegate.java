/*
 * Accessibility delegate for a RecyclerView that passes event and node-info setup on to the view's
 * layout manager and scrolls by one visible page on request. Each hook adds nothing beyond the
 * base behaviour while recyclerView.I() is true or no layout manager is attached.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewAccessibilityDelegate extends b3 {
    public final RecyclerView recyclerView;
    public final ds4 itemDelegate;

	 public RecyclerViewAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.itemDelegate = new ds4(this);
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        if (host instanceof RecyclerView) {
            RecyclerView view = (RecyclerView)host;
            if (!this.recyclerView.I() && view.getLayoutManager() != null) {
                nr4 layoutManager = view.getLayoutManager();
                layoutManager.P(event);
            }
        }

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, i3 info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (!this.recyclerView.I()) {
            RecyclerView view = this.recyclerView;
            if (view.getLayoutManager() != null) {
                nr4 layoutManager = view.getLayoutManager();
                RecyclerView owner = layoutManager.b;
                // The node info is filled by the layout manager's Q from the owning view's c and
                // l0 fields.
                layoutManager.Q(owner.c, owner.l0, info);
            }
        }

    }

    // 4096 scrolls forward, 8192 scrolls backward by one visible page.
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Actions the base delegate already handled are not also applied here.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        RecyclerView view = this.recyclerView;
        if (!view.I() && view.getLayoutManager() != null) {
            nr4 layoutManager = view.getLayoutManager();
            tr4 recycler = layoutManager.b.c;
            int height = layoutManager.o;
            int width = layoutManager.n;
            Rect rect = new Rect();
            // The on-screen visible size replaces the stored o and n only when the view has an
            // identity matrix; a transformed view keeps the stored sizes.
            if (layoutManager.b.getMatrix().isIdentity() && layoutManager.b.getGlobalVisibleRect(rect)) {
                height = rect.height();
                width = rect.width();
            }

            int vertical;
            int horizontal;
            if (action != 4096) {
                if (action != 8192) {
                    vertical = 0;
                    horizontal = 0;
                } else {
                    if (layoutManager.b.canScrollVertically(-1)) {
                        // A page is the height minus C() and z(), or the width minus A() and B().
                        // Example: visible height 1000, C() 20 and z() 30 give -950 here and 950
                        // for the forward action.
                        vertical = -(height - layoutManager.C() - layoutManager.z());
                    } else {
                        vertical = 0;
                    }

                    if (layoutManager.b.canScrollHorizontally(-1)) {
                        horizontal = -(width - layoutManager.A() - layoutManager.B());
                    } else {
                        horizontal = 0;
                    }
                }
            } else {
                // Each axis moves only if the view can still scroll that way, so a list that
                // scrolls only vertically gets horizontal 0.
                if (layoutManager.b.canScrollVertically(1)) {
                    vertical = height - layoutManager.C() - layoutManager.z();
                } else {
                    vertical = 0;
                }

                if (layoutManager.b.canScrollHorizontally(1)) {
                    horizontal = width - layoutManager.A() - layoutManager.B();
                } else {
                    horizontal = 0;
                }
            }

            // When neither axis can move, or the action is neither of the two, false is returned
            // and the action counts as not handled.
            if (vertical != 0 || horizontal != 0) {
                layoutManager.b.Z(horizontal, vertical, true);
                return true;
            }
        }
        return false;
    }
}
