/*
 * Mutable holder for text measurement inputs: layout direction, font resolver, maximum width,
 * cache key, style and density. Every field starts null or zero until a caller assigns it.
 */
package unnamed;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

public final class TextMeasureParams {
    public LayoutDirection layoutDirection;
    public FontFamily.Resolver fontFamilyResolver = null;
    public long maxWidth = 0;
    public Object cacheKey = null;
    public TextStyle textStyle = null;
    public Density density = null;
}
