/*
 * Pairs a timestamp and a flag with a value, and adds a mutable count.
 */
package unnamed;

public final class TimestampedValue {
    public final long timestamp;
    public final boolean enabled;
    public final Object value;
    /**
     * Starts at zero, because the constructor never sets it.
     */
    public int count;

    public TimestampedValue(long value, boolean z, long code, Object ns) {
        super();
        this.timestamp = value;
        this.enabled = z;
        this.value = ns;
    }
}
