/*
 * Holds one ImageVector in a mutable static field, which is null until something assigns it.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class ImageVectorCache {
    public static ImageVector cache;
}
