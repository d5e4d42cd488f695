/*
 * Static, mutable slot for one vector icon, shared by all callers and null until assigned.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class IconCache {
    public static ImageVector cachedIcon;
}
