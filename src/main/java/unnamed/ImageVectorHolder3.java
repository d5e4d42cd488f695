/*
 * Holds one mutable static ImageVector, which stays null until assigned.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class ImageVectorHolder3 {
    public static ImageVector _FlashSnake;
}
