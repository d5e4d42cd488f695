/*
 * Static slot for a single shared ImageVector, null until something assigns it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorIconHolder2 {
    public static ImageVector icon;
}
