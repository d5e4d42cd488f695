/*
 * Holds one ImageVector in a static field shared by all code, null until something assigns it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class ImageVectorHolder {
    public static ImageVector vector;
}
