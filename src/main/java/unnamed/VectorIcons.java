/*
 * Holds one shared, mutable ImageVector in a static field, null until assigned.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorIcons {
    public static ImageVector icon;
}
