/*
 * Holds a single ImageVector in a static field shared by every caller.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class CachedIconHolder {
    public static ImageVector icon;
}
