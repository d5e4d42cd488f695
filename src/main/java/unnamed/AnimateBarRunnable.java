/*
 * Runnable that animates the layout's field c vertically: direction 0 moves it back to
 * translationY 0, and any other value moves it up by its own height. Each run first calls b() on
 * the layout, then stores the new animator, with listener x, in the field w.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class AnimateBarRunnable implements Runnable {
    public final int direction;
    public final ActionBarOverlayLayout overlay;

    public AnimateBarRunnable(ActionBarOverlayLayout overlayLayout, int direction) {
        this.direction = direction;
        this.overlay = overlayLayout;
    }

    @Override
    public final void run() {
        int dir = this.direction;
        ActionBarOverlayLayout overlay = this.overlay;
        switch (dir) {
            case 0:
                overlay.b();
                overlay.w = overlay.c.animate().translationY(0.0f).setListener(overlay.x);
                return;
            default:
                overlay.b();
                overlay.w = overlay.c.animate().translationY(-overlay.c.getHeight()).setListener(overlay.x);
        }
    }
}
