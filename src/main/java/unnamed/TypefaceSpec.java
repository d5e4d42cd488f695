/*
 * Holds either a Typeface with style 0, or a style int with a null typeface.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceSpec {
    public final int style;
    public final Typeface typeface;

    public TypefaceSpec(Typeface typeface) {
        this.typeface = typeface;
        this.style = 0;
    }

    public TypefaceSpec(int style) {
        this.typeface = null;
        this.style = style;
    }
}
