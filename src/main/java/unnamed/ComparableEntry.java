/*
 * Map entry that pairs a Comparable key with a replaceable value and a reference to its owning
 * SortedEntryMap. Entries order by key alone, while equality and hashing follow the Map.Entry
 * rules over both key and value, so an entry equals any Map.Entry with equal parts. Changing the
 * value first goes through the owning map's mutability check.
 */
package unnamed;

import java.util.Map;

public final class ComparableEntry implements Map.Entry, Comparable {
    public final SortedEntryMap map;
    public final Comparable key;
    public Object value;

    public ComparableEntry(SortedEntryMap map, Comparable comparable, Object obj) {
        this.map = map;
        this.key = comparable;
        this.value = obj;
    }

    @Override
    public final int compareTo(Object obj) {
        // Orders by key only, so two entries with equal keys but different values compare as 0
        // while equals returns false.
        return this.key.compareTo(((ComparableEntry) obj).key);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Comparable comparable = this.key;
            if (comparable == null ? key == null : comparable.equals(key)) {
                Object value = entry.getValue();
                Object obj2 = this.value;
                if (obj2 == null ? value == null : obj2.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final int hashCode() {
        Comparable comparable = this.key;
        int i = 0;
        int hashCode = comparable == null ? 0 : comparable.hashCode();
        Object obj = this.value;
        if (obj != null) {
            i = obj.hashCode();
        }
        // Key hash XOR value hash, with null counting as 0; a key hash of 5 and a value hash of 3
        // give 6.
        return hashCode ^ i;
    }

    @Override
    public final Object setValue(Object obj) {
        // Runs first, so a map that refuses changes throws before the value is replaced.
        this.map.ensureMutable();
        Object obj2 = this.value;
        this.value = obj;
        return obj2;
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
