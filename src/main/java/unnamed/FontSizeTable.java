/*
 * Maps the nine CSS font-size keywords to CssSize entries. The seven absolute keywords are stored
 * with 7 as the second argument, and the two relative ones, smaller and larger, with 9.
 */
package unnamed;

import java.util.HashMap;

public abstract class FontSizeTable {
    public static final HashMap FONT_SIZES;

    static {
        // Initial capacity 9 rounds up to a 16-slot table, so all nine entries fit without a
        // resize.
        HashMap hashMap = new HashMap(9);
        FONT_SIZES = hashMap;
        hashMap.put("xx-small", new CssSize(0.694f, 7));
        hashMap.put("x-small", new CssSize(0.833f, 7));
        hashMap.put("small", new CssSize(10.0f, 7));
        hashMap.put("medium", new CssSize(12.0f, 7));
        hashMap.put("large", new CssSize(14.4f, 7));
        hashMap.put("x-large", new CssSize(17.3f, 7));
        hashMap.put("xx-large", new CssSize(20.7f, 7));
        hashMap.put("smaller", new CssSize(83.33f, 9));
        hashMap.put("larger", new CssSize(120.0f, 9));
    }
}
