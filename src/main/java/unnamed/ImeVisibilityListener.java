/*
 * Each controllable-insets callback overwrites a caller-supplied AtomicBoolean with whether the
 * reported type mask has bit 8 set, so the flag tracks only the latest callback.
 */
package unnamed;

import android.view.WindowInsetsController;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ImeVisibilityListener implements WindowInsetsController.OnControllableInsetsChangedListener {
    public final AtomicBoolean imeVisible;

    public ImeVisibilityListener(AtomicBoolean atomicBoolean) {
        this.imeVisible = atomicBoolean;
    }

    @Override
    public final void onControllableInsetsChanged(WindowInsetsController windowInsetsController, int i) {
        // 8 is the IME inset type
        this.imeVisible.set((i & 8) != 0);
    }
}
