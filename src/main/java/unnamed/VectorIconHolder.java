/*
 * Keeps one vector icon in a static field shared across the process, null until assigned.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorIconHolder {
    public static ImageVector icon;
}
