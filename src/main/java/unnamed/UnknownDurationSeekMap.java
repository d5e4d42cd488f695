/*
 * Seek index that always reports itself seekable and maps any time to a single seek point at that
 * time, with 0 as the point's second value; its duration is Long.MIN_VALUE + 1.
 */
package unnamed;

public final class UnknownDurationSeekMap implements SeekIndex {
    @Override // unnamed.SeekIndex
    public final boolean isSeekable() {
        return true;
    }

    @Override // unnamed.SeekIndex
    public final SeekPointPair getSeekPoints(long timeUs) {
        SeekPosition seekPosition = new SeekPosition(timeUs, 0L);
        return new SeekPointPair(seekPosition, seekPosition);
    }

    @Override // unnamed.SeekIndex
    public final long getDurationUs() {
        return -9223372036854775807L;
    }
}
