/*
 * Immutable holder of a count, a millisecond timestamp and an enabled flag.
 */
package unnamed;

public final class TimestampedFlag {
    public final long timestampMillis;
    public final boolean enabled;
    public final int count;

    /**
     * Parameter order is count, timestamp, enabled, which differs from the field order.
     */
    public TimestampedFlag(int count, long timestampMillis, boolean enabled) {
        this.timestampMillis = timestampMillis;
        this.enabled = enabled;
        this.count = count;
    }
}
