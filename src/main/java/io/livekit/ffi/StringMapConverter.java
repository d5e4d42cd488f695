/*
 * Supplies computeMapSize, the size bound for a string-to-string map. It allows a 4-byte entry
 * count plus, for each entry, 3 bytes per char and a 4-byte length for both key and value.
 */
package io.livekit.ffi;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kotlin.ULong;
import kotlin.collections.UCollectionsKt;


public abstract class StringMapConverter implements FfiConverter {
    /**
     * Example: {"k": "vv"} gives (3+4) + (6+4) + 4 = 21, while an empty map gives 4.
     */
    public static long computeMapSize(Map map) {
        ArrayList sizes = new ArrayList<>(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            long keySize = (((long) key.length() * 3L + 4L));
            sizes.add((((((long) value.length() * 3L + 4L))
                    + keySize)));
        }
        return (((java.util.List<Long>) sizes).stream().mapToLong(Long::longValue).sum() + 4L);
    }
}
