/*
 * Static one-line forwarders that set a popup window's epicenter bounds and whether it is clipped
 * to the screen.
 */
package unnamed;

import android.graphics.Rect;
import android.widget.PopupWindow;

/** Helper methods for {@link PopupWindow}. */
public abstract class PopupWindowHelper {

    /**
     * A null window throws NullPointerException.
     */
    public static void setEpicenterBounds(PopupWindow window, Rect epicenterBounds) {
        window.setEpicenterBounds(epicenterBounds);
    }

    /**
     * Calls {@link PopupWindow#setIsClippedToScreen(boolean)}.
     */
    public static void setClippedToScreen(PopupWindow window, boolean isClippedToScreen) {
        window.setIsClippedToScreen(isClippedToScreen);
    }
}
