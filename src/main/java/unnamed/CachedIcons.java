/*
 * Holds a single mutable static ImageVector slot shared by all callers.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class CachedIcons {
    public static ImageVector cachedIcon;
}
