/*
 * Menu list popup that reports hover changes to a listener and maps the left and right keys to
 * opening a submenu or closing the menu. onHoverEvent resolves the row under the pointer to a menu
 * item, skipping header rows. It fires exit and enter callbacks only when that item differs from
 * the one stored in hoveredItem, which carries the last reported item from one event to the next.
 * onKeyDown compares against the open and close key codes fixed in the constructor.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class HoverMenuListView extends PopupListView {
    /**
     * Key codes 21 and 22 are the DPAD left and right keys; which of them opens and which closes
     * is decided once per instance.
     */
    public final int closeKeyCode;
    public MenuHoverListener hoverListener;
    public MenuItemEntry hoveredItem;
    public final int openKeyCode;

    public HoverMenuListView(boolean flag, Context context) {
        super(flag, context);
        // In right-to-left layouts the open and close keys swap sides
        if (1 == LayoutDirectionHelper.getLayoutDirection(context.getResources().getConfiguration())) {
            this.openKeyCode = 21;
            this.closeKeyCode = 22;
            return;
        }
        this.openKeyCode = 22;
        this.closeKeyCode = 21;
    }

    @Override // unnamed.PopupListView
    public final boolean onHoverEvent(MotionEvent me) {
        MenuItemEntry item;
        MenuModel menu;
        MenuItemAdapter menuAdapter;
        if (this.hoverListener != null) {
            ListAdapter adapter = getAdapter();
            // Header rows come before the adapter's items, so their count is subtracted below; for
            // example, with 2 headers, list position 3 becomes adapter item 1.
            int i = 0;
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
                i = headerViewListAdapter.getHeadersCount();
                menuAdapter = (MenuItemAdapter) headerViewListAdapter.getWrappedAdapter();
            } else {
                menuAdapter = (MenuItemAdapter) adapter;
            }
            item = null;
            // Action 10 is ACTION_HOVER_EXIT, which leaves item null so that the last hovered item
            // gets its exit callback.
            if (me.getAction() != 10) {
                int pointToPosition = pointToPosition((int) me.getX(), (int) me.getY());
                if (pointToPosition != -1 && (pointToPosition -= i) >= 0 && pointToPosition < menuAdapter.getCount()) {
                    item = menuAdapter.getItem(pointToPosition);
                }
            }
            MenuItemEntry previousItem = this.hoveredItem;
            // Exit is reported before enter, so within one event the listener never sees two items
            // hovered at once.
            if (previousItem != item) {
                menu = menuAdapter.menu;
                if (previousItem != null) {
                    this.hoverListener.onItemHoverExit(menu, previousItem);
                }
                this.hoveredItem = item;
                if (item != null) {
                    this.hoverListener.onItemHoverEnter(menu, item);
                }
            }
        }
        return super.onHoverEvent(me);
    }

    @Override // unnamed.PopupListView, android.widget.AbsListView, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        ListMenuItemView listMenuItemView = (ListMenuItemView) getSelectedView();
        // The open key is consumed even when the item is disabled or has no submenu, so it never
        // reaches the base class.
        if (listMenuItemView != null && keyCode == this.openKeyCode) {
            if (listMenuItemView.isEnabled() && listMenuItemView.getItemData().hasSubMenu()) {
                performItemClick(listMenuItemView, getSelectedItemPosition(), getSelectedItemId());
            }
            return true;
        } else if (listMenuItemView == null || keyCode != this.closeKeyCode) {
            return super.onKeyDown(keyCode, event);
        } else {
            setSelection(-1);
            ListAdapter adapter = getAdapter();
            (adapter instanceof HeaderViewListAdapter ? (MenuItemAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (MenuItemAdapter) adapter).menu.close(false);
            return true;
        }
    }

    public void setHoverListener(MenuHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }
}
