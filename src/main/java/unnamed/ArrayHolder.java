/*
 * Wraps a TextBuffer array so it can act as a value key: equality compares the elements in order,
 * and the hash is computed once from them and then reused.
 */
package unnamed;

import java.util.Arrays;

public final class ArrayHolder {
    public final TextBuffer[] items;
    public int cachedHash;

    public ArrayHolder(TextBuffer... items) {
        this.items = items;
        int length = items.length;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class otherClass = o.getClass();
            // Only an exact ArrayHolder class matches. Arrays.equals then needs equal lengths and
            // element-wise equals, and it allows null elements.
            if (ArrayHolder.class == otherClass) {
                ArrayHolder other = (ArrayHolder) o;
                return Arrays.equals(items, other.items);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (cachedHash == 0) {
            // 527 is 17 * 31. An empty array hashes to 1 in Arrays.hashCode, so it gives 528.
            cachedHash = 527 + Arrays.hashCode(items);
        }
        return cachedHash;
    }
}
