/*
 * Shares one mutable ImageVector through a static field, which nothing here initializes.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class IconHolder2 {
    public static ImageVector image;
}
