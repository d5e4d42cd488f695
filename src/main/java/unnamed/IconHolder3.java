/*
 * Holds one mutable static ImageVector slot, null until assigned, shared by all readers.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class IconHolder3 {
    public static ImageVector _icon;
}
