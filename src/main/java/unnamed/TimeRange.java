/*
 * Holds a start and end time in microseconds; both get the same fixed negative value when none is
 * given.
 */
package unnamed;

public final class TimeRange {
    public long endTimeUs;
    public long startTimeUs;

    public TimeRange() {
        this.startTimeUs = -9223372036854775807L;
        this.endTimeUs = -9223372036854775807L;
    }

    /**
     * The int argument is not stored.
     */
    public TimeRange(long startTimeUs, long endTimeUs, int n) {
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
