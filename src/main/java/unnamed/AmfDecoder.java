/*
 * Decodes typed values from a c84 buffer into Java objects: doubles, booleans, strings,
 * string-keyed maps, lists and dates. readTypedValue dispatches on a type code and calls itself
 * for nested maps and lists. readHashMap handles counted key-value maps, and readUtf8String
 * supplies every string and key. Values of an unrecognized type come back as null and are left out
 * of the map or list that encloses them.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class AmfDecoder extends AttributeContainer {
    public long lastTimestamp;
    public long[] offsets;
    public long[] sizes;

    public AmfDecoder(Object source, int kind) {
        super(source, kind);
    }

    /**
     * Type codes: 0 is a double built from the bit pattern of the long from buffer.o(). 1 is a
     * boolean that is true only when buffer.u() equals 1. 2 is a string, 3 and 8 are maps, 10 is a
     * list and 11 is a date. Any other code gives null.
     */
    public static Serializable readTypedValue(int type, c84 buffer) {
        if (type == 0) {
            return Double.valueOf(Double.longBitsToDouble(buffer.o()));
        }
        if (type == 1) {
            return Boolean.valueOf(buffer.u() == 1);
        }
        if (type == 2) {
            return readUtf8String(buffer);
        }
        if (type == 3) {
            HashMap map = new HashMap();
            // Entries run until the end-of-object marker type 9
            while (true) {
                String utf8String = readUtf8String(buffer);
                int nextType = buffer.u();
                // The key read just before the 9 marker is thrown away, so even an empty object
                // consumes one key before it ends.
                if (nextType == 9) {
                    return map;
                }
                Serializable typedValue = readTypedValue(nextType, buffer);
                if (typedValue != null) {
                    map.put(utf8String, typedValue);
                }
            }
        } else {
            if (type == 8) {
                return readHashMap(buffer);
            }
            if (type == 10) {
                int count = buffer.y();
                ArrayList arrayList = new ArrayList(count);
                // Null elements are skipped, so the list can end up with fewer than count items.
                for (int index = 0; index < count; index++) {
                    Serializable typedValue2 = readTypedValue(buffer.u(), buffer);
                    if (typedValue2 != null) {
                        arrayList.add(typedValue2);
                    }
                }
                return arrayList;
            }
            if (type != 11) {
                return null;
            }
            // The double is truncated toward zero to whole milliseconds, and buffer.H(2) is then
            // called before the date is returned.
            Date date = new Date((long) Double.longBitsToDouble(buffer.o()));
            buffer.H(2);
            return date;
        }
    }

    public static HashMap readHashMap(c84 buffer) {
        int count = buffer.y();
        HashMap map = new HashMap(count);
        for (int index = 0; index < count; index++) {
            String utf8String = readUtf8String(buffer);
            Serializable typedValue = readTypedValue(buffer.u(), buffer);
            if (typedValue != null) {
                map.put(utf8String, typedValue);
            }
        }
        return map;
    }

    public static String readUtf8String(c84 buffer) {
        int length = buffer.A();
        // b is read before H(length) runs, so the string is cut from a starting where b stood on
        // entry.
        int position = buffer.b;
        buffer.H(length);
        return new String(buffer.a, position, length);
    }
}
