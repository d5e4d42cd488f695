/*
 * Merges the second map's entries into the first and returns the result. An empty second map
 * returns the first unchanged, and a first map that is not mutable is copied before any write.
 */
package unnamed;

import java.util.AbstractMap;

public final class MapUtils {
    public static ByteStringAttributes merge(Object first, Object second) {
        ByteStringAttributes other = (ByteStringAttributes) first;
        AbstractMap that = (ByteStringAttributes) second;
        if (that.isEmpty()) {
            return other;
        }
        if (!other.mutable) {
            other = other.copy();
        }
        other.prepareWrite();
        if (!that.isEmpty()) {
            other.putAll(that);
        }
        return other;
    }
}
