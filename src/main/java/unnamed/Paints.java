/*
 * Holds one shared Paint whose flags 3 are ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2).
 */
package unnamed;

import android.graphics.Paint;

public abstract class Paints {
    public static final Paint paint;
    
    static {
        paint = new Paint(3);
    }
}
