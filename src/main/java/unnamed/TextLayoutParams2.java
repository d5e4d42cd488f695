/*
 * Groups the inputs of a text layout, meaning style, density, layout direction and font resolver,
 * with a generation counter and a cache key, as plain mutable fields with no behaviour of their
 * own.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class TextLayoutParams2 {
    public long cacheGeneration;
    public Object cacheKey;
    public TextStyle textStyle;
    public Density density;
    public LayoutDirection layoutDirection;
    public FontFamily.Resolver fontResolver;
}
