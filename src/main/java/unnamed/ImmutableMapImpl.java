/*
 * Keeps an immutable map as one flat array of alternating keys and values, plus an open-addressing
 * table whose slots hold the array position of each key. `createHashTable` builds that table,
 * merging duplicate keys in place, before the constructor is called with its results. `lookup`
 * probes the table linearly. The key set, values and entry set are views over the same array, at
 * offset 0 for keys and 1 for values. The table is a byte, short or int array chosen by size, so
 * that all ones in the element width can mark an empty slot.
 */
package unnamed;

import j$.util.Objects;

import java.util.Arrays;

public final class ImmutableMapImpl extends ImmutableMapBase {
    /**
     * Zero entries and a null table: `lookup` takes the multi-entry branch and returns null on the
     * null table.
     */
    public static final ImmutableMapImpl EMPTY = new ImmutableMapImpl(new Object[0], 0, null);
    /**
     * With key offset 0, entry i has its key at 2i and its value at 2i+1, so a stored position XOR
     * 1 always reaches the partner.
     */
    public final transient Object[] alternatingEntries;
    public final transient int size;
    /**
     * A byte[], short[] or int[] built by `createHashTable`, or null for the empty and
     * single-entry maps, which `lookup` answers without probing.
     */
    public final transient Object table;

    /*
     * Builds an open-addressing table of entry positions sized tableSize.
     * Returns the table itself, or {table, distinct entry count, last duplicate}
     * when duplicate keys were found (later values replace earlier ones).
     */
    public static Object createHashTable(Object[] entries, int count, int tableSize, int keyOffset) {
        // Only the last duplicate found is kept. Earlier ones are overwritten.
        DuplicateEntry duplicate = null;
        // A single entry needs no table. Its key and value are only checked for null, and `lookup`
        // compares against it directly.
        if (count == 1) {
            Objects.requireNonNull(entries[keyOffset]);
            Objects.requireNonNull(entries[keyOffset ^ 1]);
            return null;
        }
        // hash & mask covers every slot only when tableSize is a power of two. The table also
        // needs at least one empty slot, since an insert probe ends only at an empty slot and a
        // miss in `lookup` ends only there too.
        int mask = tableSize - 1;
        // A byte slot reads back as 0–255 with 255 reserved as empty. For example, 128 slots hold
        // at most 127 entries, whose highest position is 2*126+1 = 253.
        if (tableSize <= 128) {
            byte[] byteTable = new byte[tableSize];
            Arrays.fill(byteTable, (byte) -1);
            int inIndex = 0;
            int outIndex = 0;
            // inIndex walks the input while outIndex counts distinct keys kept, so duplicates are
            // squeezed out in the same array.
            while (inIndex < count) {
                int inPos = inIndex * 2 + keyOffset;
                int outPos = outIndex * 2 + keyOffset;
                Object key = entries[inPos];
                Objects.requireNonNull(key);
                Object value = entries[inPos ^ 1];
                Objects.requireNonNull(value);
                int hash = HashUtils.smear(key.hashCode());
                // Each pass masks the probe index. A collision with a different key bumps it by
                // one and loops, wrapping past the last slot to 0.
                while (true) {
                    hash &= mask;
                    int slot = byteTable[hash] & 0xff;
                    if (slot == 255) {
                        byteTable[hash] = (byte) outPos;
                        // Entries move only after a duplicate has opened a gap. For a, b, a, c,
                        // the second a leaves outIndex at 2 while inIndex reaches 3, so c moves
                        // into position 2.
                        if (outIndex < inIndex) {
                            entries[outPos] = key;
                            entries[outPos ^ 1] = value;
                        }
                        outIndex++;
                    } else {
                        if (!key.equals(entries[slot])) {
                            hash++;
                            continue;
                        }
                        // On a duplicate the stored value is replaced, so the later value wins
                        // while the key keeps its first position. outIndex does not advance.
                        int valuePos = slot ^ 1;
                        Object previousValue = entries[valuePos];
                        Objects.requireNonNull(previousValue);
                        duplicate = new DuplicateEntry(key, value, previousValue);
                        entries[valuePos] = value;
                    }
                    inIndex++;
                    break;
                }
            }
            // With no duplicates the bare table is returned. Otherwise the caller gets the table,
            // the distinct count to use as size, and the last duplicate.
            if (outIndex == count) {
                return byteTable;
            }
            return new Object[]{byteTable, outIndex, duplicate};
        }
        // Same scheme with 16-bit slots, where 65535 marks empty.
        if (tableSize <= 32768) {
            short[] shortTable = new short[tableSize];
            Arrays.fill(shortTable, (short) -1);
            int inIndex = 0;
            int outIndex = 0;
            while (inIndex < count) {
                int inPos = inIndex * 2 + keyOffset;
                int outPos = outIndex * 2 + keyOffset;
                Object key = entries[inPos];
                Objects.requireNonNull(key);
                Object value = entries[inPos ^ 1];
                Objects.requireNonNull(value);
                int hash = HashUtils.smear(key.hashCode());
                while (true) {
                    hash &= mask;
                    int slot = shortTable[hash] & 0xffff;
                    if (slot == 65535) {
                        shortTable[hash] = (short) outPos;
                        if (outIndex < inIndex) {
                            entries[outPos] = key;
                            entries[outPos ^ 1] = value;
                        }
                        outIndex++;
                    } else {
                        if (!key.equals(entries[slot])) {
                            hash++;
                            continue;
                        }
                        int valuePos = slot ^ 1;
                        Object previousValue = entries[valuePos];
                        Objects.requireNonNull(previousValue);
                        duplicate = new DuplicateEntry(key, value, previousValue);
                        entries[valuePos] = value;
                    }
                    inIndex++;
                    break;
                }
            }
            if (outIndex == count) {
                return shortTable;
            }
            return new Object[]{shortTable, outIndex, duplicate};
        }
        // Larger tables store positions as ints, with -1 as the empty marker.
        int[] intTable = new int[tableSize];
        Arrays.fill(intTable, -1);
        int inIndex = 0;
        int outIndex = 0;
        while (inIndex < count) {
            int inPos = inIndex * 2 + keyOffset;
            int outPos = outIndex * 2 + keyOffset;
            Object key = entries[inPos];
            Objects.requireNonNull(key);
            Object value = entries[inPos ^ 1];
            Objects.requireNonNull(value);
            int hash = HashUtils.smear(key.hashCode());
            while (true) {
                hash &= mask;
                int slot = intTable[hash];
                if (slot == -1) {
                    intTable[hash] = outPos;
                    if (outIndex < inIndex) {
                        entries[outPos] = key;
                        entries[outPos ^ 1] = value;
                    }
                    outIndex++;
                } else {
                    if (!key.equals(entries[slot])) {
                        hash++;
                        continue;
                    }
                    int valuePos = slot ^ 1;
                    Object previousValue = entries[valuePos];
                    Objects.requireNonNull(previousValue);
                    duplicate = new DuplicateEntry(key, value, previousValue);
                    entries[valuePos] = value;
                }
                inIndex++;
                break;
            }
        }
        if (outIndex == count) {
            return intTable;
        }
        return new Object[]{intTable, outIndex, duplicate};
    }

    public ImmutableMapImpl(Object[] alternatingEntries, int size, Object table) {
        this.table = table;
        this.alternatingEntries = alternatingEntries;
        this.size = size;
    }

    @Override
    public final ImmutableSetBase createKeySet() {
        return new KeySetView(this, new IndexedView(this.alternatingEntries, 0, this.size));
    }

    @Override
    public final ImmutableCollectionBase createValues() {
        return new IndexedView(this.alternatingEntries, 1, this.size);
    }

    @Override
    public final Object get(Object key) {
        Object lookup = lookup(this.alternatingEntries, this.size, 0, this.table, key);
        if (lookup == null) {
            return null;
        }
        return lookup;
    }

    /**
     * Returns null for a null key, an empty map or a missing key. The array type of hashTable
     * selects the probe loop, so it must come from `createHashTable` for the same entries and
     * keyOffset.
     */
    public static Object lookup(Object[] entries, int count, int keyOffset, Object hashTable, Object key) {
        if (key == null) {
            return null;
        }
        if (count == 1) {
            Object onlyKey = entries[keyOffset];
            Objects.requireNonNull(onlyKey);
            if (onlyKey.equals(key)) {
                Object onlyValue = entries[keyOffset ^ 1];
                Objects.requireNonNull(onlyValue);
                return onlyValue;
            }
        } else {
            if (hashTable == null) {
                return null;
            }
            if (hashTable instanceof byte[]) {
                byte[] byteTable = (byte[]) hashTable;
                int mask = byteTable.length - 1;
                int hash = HashUtils.smear(key.hashCode());
                while (true) {
                    int index = hash & mask;
                    int slot = byteTable[index] & 255;
                    if (slot == 255) {
                        return null;
                    }
                    if (key.equals(entries[slot])) {
                        return entries[slot ^ 1];
                    }
                    // Continues with the next slot. The mask wraps the index, and reaching an
                    // empty slot ends the search.
                    hash = index + 1;
                }
            } else if (hashTable instanceof short[]) {
                short[] shortTable = (short[]) hashTable;
                int mask = shortTable.length - 1;
                int hash = HashUtils.smear(key.hashCode());
                while (true) {
                    int index = hash & mask;
                    int slot = shortTable[index] & 65535;
                    if (slot == 65535) {
                        return null;
                    }
                    if (key.equals(entries[slot])) {
                        return entries[slot ^ 1];
                    }
                    hash = index + 1;
                }
            } else {
                int[] intTable = (int[]) hashTable;
                int mask = intTable.length - 1;
                int hash = HashUtils.smear(key.hashCode());
                while (true) {
                    int index = hash & mask;
                    int slot = intTable[index];
                    if (slot == -1) {
                        return null;
                    }
                    if (key.equals(entries[slot])) {
                        return entries[slot ^ 1];
                    }
                    hash = index + 1;
                }
            }
        }
        return null;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final ImmutableSetBase createEntrySet() {
        return new AlternatingEntrySet(this, this.alternatingEntries, 0, this.size);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
