/*
 * Makes a SurfaceView keep its surface for as long as the view is attached to a window, instead of
 * tying it to visibility.
 */
package unnamed;

import android.view.SurfaceView;

public abstract class SurfaceLifecycleHelper {
    public static void applyDefaultSurfaceLifecycle(SurfaceView view) {
        view.setSurfaceLifecycle(SurfaceView.SURFACE_LIFECYCLE_FOLLOWS_ATTACHMENT);
    }
}
