/*
 * Switches bit value 16 of the decor view's system UI visibility on or off for the window held by
 * the base class.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class LightStatusBarApi30 extends LightStatusBarBase {
    @Override
    public final void setLightStatusBar(boolean isLight) {
        final Window window = this.window;
        if (isLight) {
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            return;
        }
        View decorView2 = window.getDecorView();
        // -17 is ~16, so this clears just that bit and leaves any window flags set by an earlier
        // true call in place.
        decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & (-17));
    }

    public LightStatusBarApi30(Window window) {
        super(window);
    }
}
