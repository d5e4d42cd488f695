/*
 * Runs on global layout passes to keep a shown popup menu attached to its anchor, and dismisses
 * the menu once the anchor is gone or hidden. Type 0 treats the menu as a cascading popup and
 * re-shows each open submenu. Any other type treats it as a standard popup with a single list
 * window. Modal popups are left untouched in both branches.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;

    public final PopupMenuBase menuPopup;

    @Override
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                final CascadingPopup cascading = (CascadingPopup)this.menuPopup;
                final ArrayList list = cascading.showingMenus;
                // Only the first showing menu's modal flag is checked, and it decides for the
                // whole cascade.
                if (cascading.isShowing() && list.size() > 0) {
                    if (!((PairedConfig)list.get(0)).primary.modal) {
                        final View p = cascading.shownAnchorView;
                        // A null or hidden anchor leaves the menus nothing to attach to, so the
                        // whole popup is dismissed rather than re-shown.
                        if (p != null && p.isShown()) {
                            final int size = list.size();
                            int i = 0;
                            // Each open menu in the cascade is re-shown in list order.
                            while (i < size) {
                                final Object item = list.get(i);
                                i++;
                                ((PairedConfig)item).primary.show();
                            }
                        }
                        else {
                            cascading.dismiss();
                        }
                    }
                }
                break;
            default:
                final StandardPopup popup = (StandardPopup)this.menuPopup;
                final MenuListPopup h = popup.popupWindow;
                // A popup that is not showing, or is modal, is skipped with no action.
                if (popup.isShowing() && !h.modal) {
                    final View m = popup.shownAnchorView;
                    if (m != null && m.isShown()) {
                        h.show();
                    }
                    else {
                        popup.dismiss();
                    }
                    break;
                }
                break;
        }
    }

    /**
     * The type must match the popup's concrete class, or the cast in onGlobalLayout throws
     * ClassCastException.
     */
    public LayoutListener(PopupMenuBase menuPopup, int type) {
        super();
        this.type = type;
        this.menuPopup = menuPopup;
    }
}
