/*
 * Reads one custom attribute from an XML element into a map entry, and holds a typed value in one
 * of several fields. parse reads the styled attributes: index 0 supplies the name and the other
 * indices supply a value plus a type code. It stores a new StyleValue under the name only when
 * both were found. setValue picks the field to fill through ComposeUpdater.ordinal(type), so type
 * must be set before any value is stored.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import java.util.HashMap;

public final class StyleValue {
    public boolean boolValue;
    public int colorValue;
    public float floatValue;
    public int intValue;
    public String stringValue;
    /**
     * Codes set by parse: 1 integer, 2 float, 3 and 4 color, 5 string, 6 boolean, 7 dimension.
     */
    public int type;

    public StyleValue() {
    }

    /**
     * Copies only the type from the other instance, then stores the new value in the field that
     * type selects; the other fields keep their defaults.
     */
    public StyleValue(final StyleValue styleValue, final Object value) {
        this.type = styleValue.type;
        this.setValue(value);
    }

    public static void parse(final Context context, final XmlResourceParser xmlResourceParser, final HashMap hashMap) {
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableAttrs.CUSTOM_ATTRIBUTE);
        final int indexCount = obtainStyledAttributes.getIndexCount();
        String value = null;
        Object value2 = null;
        int value3 = 0;
        // If several value attributes are present, the last one read wins, because each overwrites
        // value2 and value3.
        for (int i = 0; i < indexCount; ++i) {
            final int index = obtainStyledAttributes.getIndex(i);
            if (index == 0) {
                final String string = obtainStyledAttributes.getString(index);
                // Uppercases only the first letter, so "textSize" becomes "TextSize"; a null name
                // stays null and later blocks storing.
                if (string == null || string.length() <= 0) {
                    value = string;
                }
                else {
                    value = Character.toUpperCase(string.charAt(0)) + string.substring(1);
                }
            }
            else if (index == 1) {
                final int n2 = 6;
                value2 = obtainStyledAttributes.getBoolean(index, false);
                value3 = n2;
            }
            else if (index == 3) {
                final int n3 = 3;
                value2 = obtainStyledAttributes.getColor(index, 0);
                value3 = n3;
            }
            else if (index == 2) {
                final int n4 = 4;
                value2 = obtainStyledAttributes.getColor(index, 0);
                value3 = n4;
            }
            else if (index == 7) {
                // getDimension already returns pixels, and applyDimension with unit 1
                // (COMPLEX_UNIT_DIP) multiplies that by display density; 10 at density 2 gives 20.
                // Index 4 stores the pixel value unchanged, and both use type 7.
                value2 = TypedValue.applyDimension(1, obtainStyledAttributes.getDimension(index, 0.0f), context.getResources().getDisplayMetrics());
                value3 = 7;
            }
            else if (index == 4) {
                value2 = obtainStyledAttributes.getDimension(index, 0.0f);
                value3 = 7;
            }
            else if (index == 5) {
                final int n5 = 2;
                value2 = obtainStyledAttributes.getFloat(index, Float.NaN);
                value3 = n5;
            }
            else if (index == 6) {
                final int n6 = 1;
                value2 = obtainStyledAttributes.getInteger(index, -1);
                value3 = n6;
            }
            else if (index == 8) {
                final int n7 = 5;
                value2 = obtainStyledAttributes.getString(index);
                value3 = n7;
            }
        }
        // A repeated name replaces the earlier entry in the map.
        if (value != null && value2 != null) {
            final StyleValue value4 = new StyleValue();
            value4.type = value3;
            value4.setValue(value2);
            hashMap.put(value, value4);
        }
        // recycle must follow the last read, since the TypedArray can't be used afterwards.
        obtainStyledAttributes.recycle();
    }

    public final void setValue(final Object o) {
        // Values are unboxed by cast, so one whose class doesn't match the chosen field throws
        // ClassCastException; ordinals outside 0–6 store nothing.
        switch (ComposeUpdater.ordinal(this.type)) {
            case 0: {
                this.intValue = (Integer)o;
                return;
            }
            case 1: {
                this.floatValue = (Float)o;
                return;
            }
            case 2:
            case 3: {
                this.colorValue = (Integer)o;
                return;
            }
            case 4: {
                this.stringValue = (String)o;
                return;
            }
            case 5: {
                this.boolValue = (Boolean)o;
                return;
            }
            case 6: {
                this.floatValue = (Float)o;
                return;
            }
            default: {
                return;
            }
        }
    }
}
