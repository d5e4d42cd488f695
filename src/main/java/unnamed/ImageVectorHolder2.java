/*
 * Holds a single static ImageVector slot that is shared across the whole program.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class ImageVectorHolder2 {
    public static ImageVector icon;
}
