/*
 * Sorts entries without flag 4 before those with it, then by timestamp, then by sequence.
 */
package unnamed;

public final class OrderedTimestamp extends PlayerListener implements Comparable {
    public long sequence;

    public OrderedTimestamp(int i) {
        super(i);
    }

    @Override
    public final int compareTo(Object other) {
        OrderedTimestamp orderedTimestamp2 = (OrderedTimestamp)other;
        long l = 1L;
        if (hasFlag(4) != orderedTimestamp2.hasFlag(4)) {
            if (!hasFlag(4)) {
                l = -1L;
            }
        } else {
            long time = timestamp - orderedTimestamp2.timestamp;
            if (time == 0L) {
                time = sequence - orderedTimestamp2.sequence;
                if (time == 0L) {
                    return 0;
                }
            }
            // Only the sign is returned: equal timestamps with sequences 5 and 7 give -1.
            if (time <= 0L) {
                l = -1L;
            }
        }
        return (int)l;
    }
}
