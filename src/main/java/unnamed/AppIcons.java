/*
 * Holds a single shared, mutable static ImageVector slot with no logic around it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class AppIcons {
    public static ImageVector vector;
}
