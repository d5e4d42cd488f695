/*
 * Immutable snapshot of a playback position. It covers the current and previous timeline, window
 * index and period id, plus the requested position, buffered position and total buffered duration.
 * equals and hashCode cover all ten fields.
 */
package unnamed;

import java.util.Arrays;

public final class PlaybackPosition
{
    public final long bufferedPositionUs;
    public final long positionUs;
    public final MediaPeriodId previousPeriodId;
    public final Timeline previousTimeline;
    public final int previousWindowIndex;
    public final MediaPeriodId mediaPeriodId;
    public final long requestedPositionUs;
    public final long totalBufferedDurationUs;
    public final Timeline timeline;
    public final int windowIndex;
    
    /**
     * The parameter order differs from the field order: position comes first, then the current
     * timeline, window and period, the requested position, the previous timeline, window and
     * period, and the two buffered values. Callers must follow this constructor order.
     */
    public PlaybackPosition(final long positionUs, final Timeline timeline, final int windowIndex, final MediaPeriodId mediaPeriodId, final long requestedPositionUs, final Timeline previousTimeline, final int previousWindowIndex, final MediaPeriodId previousPeriodId, final long bufferedPositionUs, final long totalBufferedDurationUs) {
        this.positionUs = positionUs;
        this.timeline = timeline;
        this.windowIndex = windowIndex;
        this.mediaPeriodId = mediaPeriodId;
        this.requestedPositionUs = requestedPositionUs;
        this.previousTimeline = previousTimeline;
        this.previousWindowIndex = previousWindowIndex;
        this.previousPeriodId = previousPeriodId;
        this.bufferedPositionUs = bufferedPositionUs;
        this.totalBufferedDurationUs = totalBufferedDurationUs;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (PlaybackPosition.class == o.getClass()) {
                final PlaybackPosition playbackPosition = (PlaybackPosition)o;
                // The primitive fields are compared first as cheap checks. The object fields are
                // compared through Util.areEqual, and all ten must match.
                return this.positionUs == playbackPosition.positionUs && this.windowIndex == playbackPosition.windowIndex && this.requestedPositionUs == playbackPosition.requestedPositionUs && this.previousWindowIndex == playbackPosition.previousWindowIndex && this.bufferedPositionUs == playbackPosition.bufferedPositionUs && this.totalBufferedDurationUs == playbackPosition.totalBufferedDurationUs && Util.areEqual(this.timeline, playbackPosition.timeline) && Util.areEqual(this.mediaPeriodId, playbackPosition.mediaPeriodId) && Util.areEqual(this.previousTimeline, playbackPosition.previousTimeline) && Util.areEqual(this.previousPeriodId, playbackPosition.previousPeriodId);
            }
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        // Arrays.hashCode boxes the primitive fields. It covers the same ten fields as equals, so
        // equal instances get equal hashes.
        return Arrays.hashCode(new Object[] { this.positionUs, this.timeline, this.windowIndex, this.mediaPeriodId, this.requestedPositionUs, this.previousTimeline, this.previousWindowIndex, this.previousPeriodId, this.bufferedPositionUs, this.totalBufferedDurationUs });
    }
}
