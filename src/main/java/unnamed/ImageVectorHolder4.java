/*
 * Holds one ImageVector in a public static field, null until assigned.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class ImageVectorHolder4 {
    public static ImageVector icon;
}
