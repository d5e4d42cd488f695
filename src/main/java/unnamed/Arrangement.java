/*
 * Declares a spacing getter and an arrange call that fills an int output array.
 */
package unnamed;

import androidx.compose.ui.unit.Density;

public interface Arrangement {
    float getSpacing();

    void arrange(Density density,
                 int totalSize,
                 int[] sizes,
                 int[] outPositions);
}
