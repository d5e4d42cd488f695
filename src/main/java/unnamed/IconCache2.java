/*
 * Static, mutable slot for one ImageVector, null until some code assigns it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class IconCache2 {
    public static ImageVector cachedIcon;
}
