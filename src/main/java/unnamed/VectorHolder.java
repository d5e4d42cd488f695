/*
 * Static slot for a single ImageVector, null until assigned, with no synchronization.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorHolder {
    public static ImageVector cachedVector;
}
