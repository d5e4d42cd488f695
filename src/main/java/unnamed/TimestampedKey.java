/*
 * Orders elements so that those without flag 4 come first, then by ascending timestamp, then by
 * insertionId.
 */
package unnamed;

public final class TimestampedKey extends SortableElement implements Comparable<TimestampedKey> {

    /** Tie-breaker for entries that share the same timestamp. */
    public long insertionId;

    @Override
    public final int compareTo(TimestampedKey o) {
        if (hasFlag(4) != o.hasFlag(4)) {
            // Entries without flag 4 sort first.
            return hasFlag(4) ? 1 : -1;
        }
        // Only the sign of the difference is returned. For equal timestamps with insertion ids 2
        // and 7 the difference is -5, giving -1.
        long timesubscription = timestamp - o.timestamp;
        if (timesubscription == 0) {
            timesubscription = insertionId - o.insertionId;
            if (timesubscription == 0) {
                return 0;
            }
        }
        return timesubscription > 0 ? 1 : -1;
    }

    public TimestampedKey(int i) {
        super(i);
    }
}
