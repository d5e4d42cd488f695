/*
 * Holds one shared, mutable ImageVector, which stays null until some code assigns it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class IconHolder4 {
    public static ImageVector icon = null;
}
