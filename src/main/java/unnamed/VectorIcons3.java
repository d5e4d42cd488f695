/*
 * Holds one static ImageVector field, which is null until set.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorIcons3 {
    public static ImageVector cachedVector;
}
