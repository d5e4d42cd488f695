/*
 * An immutable pair of a time in microseconds and a position, with value equality over both
 * fields. ZERO is the shared pair of zeros.
 */
package unnamed;

public final class SeekPoint {
    public static final SeekPoint ZERO = new SeekPoint(0, 0);
    public final long position;
    public final long timeUs;

    /**
     * The time comes first and the position second, the reverse of the field order.
     */
    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only objects of exactly this class can be equal, so a subclass instance never equals one
        // of these.
        if (obj != null && SeekPoint.class == obj.getClass()) {
            SeekPoint seekPoint = (SeekPoint) obj;
            if (this.timeUs == seekPoint.timeUs && this.position == seekPoint.position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Only the low 32 bits of each long count, so values that differ only in the high bits
        // collide. For example, timeUs 1 and position 2 give 33.
        return (((int) this.timeUs) * 31) + ((int) this.position);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[timeUs=");
        sb.append(this.timeUs);
        sb.append(", position=");
        return StringBuilderUtils.appendLong(this.position, "]", sb);
    }
}
