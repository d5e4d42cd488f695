/*
 * Declares min and max width queries, each in a density-only form and a form that also takes a
 * layout direction.
 */
package unnamed;

import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public interface IntrinsicMeasurable2 {
    int minWidth(Density density);

    int minWidthIn(Density density, LayoutDirection layoutDirection);

    int maxWidth(Density density);

    int maxWidthIn(Density density, LayoutDirection layoutDirection);
}
