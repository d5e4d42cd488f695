/*
 * A static pass-through that asks whether the paint's typeface has a glyph for the string.
 */
package unnamed;

import android.graphics.Paint;

public abstract class GlyphSupport {
    public static boolean hasGlyph(Paint paint, String str) {
        return paint.hasGlyph(str);
    }
}
