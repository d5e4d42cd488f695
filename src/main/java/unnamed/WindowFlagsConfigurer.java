/*
 * Sets the cutout mode in the window's layout attributes to 3.
 */
package unnamed;

import android.view.Window;

public final class WindowFlagsConfigurer extends WindowConfigurerBase {
    @Override
    public void configure(Window window) {
        LayoutParamsHelper.setCutoutMode(window.getAttributes(), 3);
    }
}
