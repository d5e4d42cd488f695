/*
 * Holds an unmodifiable map from String keys to byte arrays and compares maps by array contents
 * rather than identity. withChanges builds an updated copy from a MapPatch and converts Long and
 * String values to bytes. It returns the same instance when nothing changed. equals and hashCode
 * both work entry by entry, so maps with equal contents give equal hashes.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ByteArrayMap {
    public static final ByteArrayMap EMPTY = new ByteArrayMap(Collections.EMPTY_MAP);
    /**
     * Zero means the hash has not been computed yet, so a map whose hash sum is itself zero is
     * recomputed on each call.
     */
    public int cachedHash;
    public final Map entries;

    public ByteArrayMap(Map map) {
        this.entries = DesugarCollections.unmodifiableMap(map);
    }

    /**
     * Equal sizes plus a content match for every key of the first map imply the same key set. A
     * key missing from map2 yields null, which never matches a stored array.
     */
    public static boolean entriesEqual(Map map, Map map2) {
        if (map.size() != map2.size()) {
            return false;
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!Arrays.equals((byte[]) entry.getValue(), (byte[]) map2.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public final ByteArrayMap withChanges(MapPatch mapChanges) {
        // Removals are applied before additions, so a key that appears in both ends up with the
        // added value.
        Map mutableMap = new HashMap(this.entries);
        List removeList = DesugarCollections.unmodifiableList(new ArrayList<>(mapChanges.removeList));
        for (int i = 0; i < removeList.size(); i++) {
            mutableMap.remove(removeList.get(i));
        }
        Map addMap = new HashMap(mapChanges.addMap);
        for (Map.Entry entry : (Set<Map.Entry>) addMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof byte[]) {
                byte[] bArr = (byte[]) value;
                // Incoming arrays are copied, so later changes to the patch's arrays do not reach
                // the new map.
                byte[] bArrCopyOf = Arrays.copyOf(bArr, bArr.length);
                entry.setValue(bArrCopyOf);
            }
        }
        for (Map.Entry entry2 : (Set<Map.Entry>) DesugarCollections.unmodifiableMap(addMap).entrySet()) {
            String str = (String) entry2.getKey();
            Object value2 = entry2.getValue();
            if (value2 instanceof Long) {
                // A Long becomes its eight bytes in ByteBuffer's default big-endian order, so 1L
                // becomes seven zero bytes followed by 1.
                value2 = ByteBuffer.allocate(8).putLong(((Long) value2).longValue()).array();
            } else if (value2 instanceof String) {
                value2 = ((String) value2).getBytes(TextCharsets.DEFAULT);
            } else if (!(value2 instanceof byte[])) {
                // A value other than byte[], Long or String stops the update, and nothing from the
                // patch is kept.
                EmptyCollectionThrower.fail();
                return null;
            }
            mutableMap.put(str, (byte[]) value2);
        }
        // Returning this when the contents match lets callers detect a no-op update by identity.
        return entriesEqual(this.entries, mutableMap) ? this : new ByteArrayMap(mutableMap);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj != null && ByteArrayMap.class == obj.getClass() && entriesEqual(this.entries, ((ByteArrayMap) obj).entries);
    }

    public final int hashCode() {
        if (this.cachedHash == 0) {
            int i = 0;
            for (Map.Entry entry : (Set<Map.Entry>) this.entries.entrySet()) {
                i += Arrays.hashCode((byte[]) entry.getValue()) ^ ((String) entry.getKey()).hashCode();
            }
            this.cachedHash = i;
        }
        return this.cachedHash;
    }
}
