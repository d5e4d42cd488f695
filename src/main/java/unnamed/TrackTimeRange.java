/*
 * Immutable pairing of a MediaTrackSource with a start and an end time in microseconds; nothing
 * checks their order.
 */
package unnamed;

public final class TrackTimeRange {
    public final long startUs;
    public final long endUs;
    public final MediaTrackSource source;

    public TrackTimeRange(MediaTrackSource source, long startUs, long endUs) {
        this.source = source;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
