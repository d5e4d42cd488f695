/*
 * Runnable tied to an AspectRatioFrameLayout; each run resets the public pending flag to false.
 */
package unnamed;

import androidx.media3.ui.AspectRatioFrameLayout;

public final class AspectRatioResetTask implements Runnable {
    /**
     * Only cleared in this class; nothing here sets it to true.
     */
    public boolean pending;

    public final AspectRatioFrameLayout layout;

    public AspectRatioResetTask(AspectRatioFrameLayout layout) {
        this.layout = layout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.pending = false;
        int d = AspectRatioFrameLayout.d;
    }
}
