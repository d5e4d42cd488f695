/*
 * Immutable map that keeps its entries in one array of alternating keys and values and finds them
 * through a separate open-addressing table of array indexes. buildHashTable fills that table with
 * linear probing, compacts the array and lets a later value win when a key repeats. lookup walks
 * the same probe sequence to find a key. Views read the array in place, taking keys from offset 0
 * and values from offset 1 over the first size pairs.
 */
package unnamed;

import j$.util.Objects;

import java.util.Arrays;

public final class HashedImmutableMap extends ImmutableMap {
   /**
    * Size 0 with a null table, so lookup returns null for every key.
    */
   public static final HashedImmutableMap EMPTY = new HashedImmutableMap(new Object[0], 0, (Object)null);
   /**
    * A byte[], short[] or int[] of array indexes, or null for a single-entry build and for EMPTY.
    */
   public final transient Object hashTable;
   public final transient Object[] alternatingKeysAndValues;
   public final transient int size;

   public HashedImmutableMap(Object[] alternatingKeysAndValues, int size, Object hashTable) {
      this.hashTable = hashTable;
      this.alternatingKeysAndValues = alternatingKeysAndValues;
      this.size = size;
   }

   // Small tables index with bytes, medium ones with shorts, large ones with ints.
   // When duplicate keys were found, returns {table, distinct entry count, last duplicate}.
   public static Object buildHashTable(Object[] keysAndValues, int entryCount, int tableSize, int keyOffset) {
      DuplicateKey duplicateKey = null;
      // A single pair needs no table: its key and value are only checked for null, and lookup
      // compares that key directly.
      if (entryCount == 1) {
         Objects.requireNonNull(keysAndValues[keyOffset]);
         Objects.requireNonNull(keysAndValues[keyOffset ^ 1]);
         return null;
      } else {
         // The mask reaches every bucket only when tableSize is a power of two, and at least one
         // bucket must stay empty or a probe for an absent key never ends.
         int mask = tableSize - 1;
         if (tableSize <= 128) {
            byte[] byteTable = new byte[tableSize];
            // -1 marks an empty bucket; read back through & 255 it becomes 255, so stored array
            // indexes must stay below 255.
            Arrays.fill(byteTable, (byte)-1);
            int outCount = 0;

            for (int entry = 0; entry < entryCount; entry++) {
               int inIndex = keyOffset + entry * 2;
               // outIndex is where the next distinct pair goes; it falls behind inIndex once a
               // duplicate has been dropped, and that gap is how the array is compacted.
               int outIndex = keyOffset + outCount * 2;
               Object key = keysAndValues[inIndex];
               Objects.requireNonNull(key);
               Object value = Objects.requireNonNull(keysAndValues[inIndex ^ 1]);
               // Linear probing starts at the spread hash and steps one bucket at a time, wrapping
               // through the mask.
               int bucket = HashSpread.spreadHash(key.hashCode());

               while (true) {
                  bucket &= mask;
                  int slot = byteTable[bucket] & 255;
                  if (slot == 255) {
                     // The table stores the key's array position rather than its entry number, so
                     // lookup can read keysAndValues[slot] and slot ^ 1 directly.
                     byteTable[bucket] = (byte)outIndex;
                     // The pair is copied down only after an earlier duplicate; otherwise it is
                     // already in place.
                     if (outCount < entry) {
                        keysAndValues[outIndex] = key;
                        keysAndValues[outIndex ^ 1] = value;
                     }

                     outCount++;
                     break;
                  }

                  // On a repeated key the later value overwrites the kept one and is recorded in
                  // DuplicateKey. For example, [a,1,b,2,a,3] ends as [a,3,b,2,a,3] with outCount
                  // 2, so {table, 2, DuplicateKey} is returned and the stale trailing pair sits
                  // past the distinct count.
                  if (key.equals(keysAndValues[slot])) {
                     Object previousValue = Objects.requireNonNull(keysAndValues[slot ^ 1]);
                     duplicateKey = new DuplicateKey(key, value, previousValue);
                     keysAndValues[slot ^ 1] = value;
                     break;
                  }

                  bucket++;
               }
            }

            // Equal counts mean no duplicates were found, so the bare table is returned.
            if (outCount == entryCount) {
               return byteTable;
            } else {
               return new Object[]{byteTable, outCount, duplicateKey};
            }
         } else if (tableSize <= 32768) {
            short[] shortTable = new short[tableSize];
            Arrays.fill(shortTable, (short)-1);
            int outCount = 0;

            for (int entry = 0; entry < entryCount; entry++) {
               int inIndex = keyOffset + entry * 2;
               int outIndex = keyOffset + outCount * 2;
               Object key = keysAndValues[inIndex];
               Objects.requireNonNull(key);
               Object value = Objects.requireNonNull(keysAndValues[inIndex ^ 1]);
               int bucket = HashSpread.spreadHash(key.hashCode());

               while (true) {
                  bucket &= mask;
                  int slot = shortTable[bucket] & '\uffff';
                  // The short table uses the same scheme: -1 reads back as 65535, so indexes must
                  // stay below that.
                  if (slot == 65535) {
                     shortTable[bucket] = (short)outIndex;
                     if (outCount < entry) {
                        keysAndValues[outIndex] = key;
                        keysAndValues[outIndex ^ 1] = value;
                     }

                     outCount++;
                     break;
                  }

                  if (key.equals(keysAndValues[slot])) {
                     Object previousValue = Objects.requireNonNull(keysAndValues[slot ^ 1]);
                     duplicateKey = new DuplicateKey(key, value, previousValue);
                     keysAndValues[slot ^ 1] = value;
                     break;
                  }

                  bucket++;
               }
            }

            if (outCount == entryCount) {
               return shortTable;
            } else {
               return new Object[]{shortTable, outCount, duplicateKey};
            }
         } else {
            // The largest tables store ints directly, with -1 as the empty marker and no masking
            // of the stored index.
            int[] intTable = new int[tableSize];
            Arrays.fill(intTable, -1);
            int outCount = 0;

            for (int entry = 0; entry < entryCount; entry++) {
               int inIndex = keyOffset + entry * 2;
               int outIndex = keyOffset + outCount * 2;
               Object key = keysAndValues[inIndex];
               Objects.requireNonNull(key);
               Object value = Objects.requireNonNull(keysAndValues[inIndex ^ 1]);
               int bucket = HashSpread.spreadHash(key.hashCode());

               while (true) {
                  bucket &= mask;
                  int slot = intTable[bucket];
                  if (slot == -1) {
                     intTable[bucket] = outIndex;
                     if (outCount < entry) {
                        keysAndValues[outIndex] = key;
                        keysAndValues[outIndex ^ 1] = value;
                     }

                     outCount++;
                     break;
                  }

                  if (key.equals(keysAndValues[slot])) {
                     Object previousValue = Objects.requireNonNull(keysAndValues[slot ^ 1]);
                     duplicateKey = new DuplicateKey(key, value, previousValue);
                     keysAndValues[slot ^ 1] = value;
                     break;
                  }

                  bucket++;
               }
            }

            if (outCount == entryCount) {
               return intTable;
            } else {
               return new Object[]{intTable, outCount, duplicateKey};
            }
         }
      }
   }

   /**
    * Returns the value for key, or null when the key is null, absent or there is no table.
    */
   public static Object lookup(Object[] keysAndValues, int size, int keyOffset, Object hashTable, Object key) {
      if (key == null) {
         return null;
      } else if (size == 1) {
         Object onlyKey = Objects.requireNonNull(keysAndValues[keyOffset]);
         if (onlyKey.equals(key)) {
            return Objects.requireNonNull(keysAndValues[keyOffset ^ 1]);
         } else {
            return null;
         }
      } else if (hashTable == null) {
         return null;
      } else {
         int slot;
         int mask;
         int bucket;
         // The table's element type tells which index width buildHashTable chose.
         if (hashTable instanceof byte[]) {
            byte[] byteTable = (byte[])hashTable;
            mask = byteTable.length - 1;
            bucket = HashSpread.spreadHash(key.hashCode());

            // Probing mirrors buildHashTable and stops at the first empty bucket. Stale trailing
            // pairs were never entered in the table, so they are never matched.
            while (true) {
               bucket &= mask;
               slot = byteTable[bucket] & 255;
               if (slot == 255) {
                  return null;
               }

               if (key.equals(keysAndValues[slot])) {
                  return keysAndValues[slot ^ 1];
               }

               bucket++;
            }
         } else if (hashTable instanceof short[]) {
            short[] shortTable = (short[])hashTable;
            mask = shortTable.length - 1;
            bucket = HashSpread.spreadHash(key.hashCode());

            while (true) {
               bucket &= mask;
               slot = shortTable[bucket] & '\uffff';
               if (slot == 65535) {
                  return null;
               }

               if (key.equals(keysAndValues[slot])) {
                  return keysAndValues[slot ^ 1];
               }

               bucket++;
            }
         } else {
            int[] intTable = (int[])hashTable;
            mask = intTable.length - 1;
            bucket = HashSpread.spreadHash(key.hashCode());

            while (true) {
               bucket &= mask;
               slot = intTable[bucket];
               if (slot == -1) {
                  return null;
               }

               if (key.equals(keysAndValues[slot])) {
                  return keysAndValues[slot ^ 1];
               }

               bucket++;
            }
         }
      }
   }

   @Override
   public FrozenSet createEntrySet() {
      // The views read only the first size pairs of the shared array, so stale trailing pairs stay
      // hidden.
      return new HashedEntrySet(this, this.alternatingKeysAndValues, 0, this.size);
   }

   @Override
   public FrozenSet createKeySet() {
      StridedList keys = new StridedList(this.alternatingKeysAndValues, 0, this.size);
      return new HashedKeySet(this, keys);
   }

   @Override
   public FrozenCollection createValuesView() {
      // Offset 1 walks the value position of each pair.
      return new StridedList(this.alternatingKeysAndValues, 1, this.size);
   }

   @Override
   public boolean isPartial() {
      return false;
   }

   @Override
   public Object get(Object key) {
      // Keys start at offset 0 in this map's array.
      return lookup(this.alternatingKeysAndValues, this.size, 0, this.hashTable, key);
   }

   @Override
   public int size() {
      return this.size;
   }
}
