/*
 * Holds one static ImageVector field that any code may read or replace; it starts null.
 */
package unnamed;

import androidx.compose.ui.graphics.vector.ImageVector;

public abstract class VectorIcons2 {
    public static ImageVector imageVector;
}
