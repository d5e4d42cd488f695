package unnamed;

public final class PlaybackClock {
    public final long maxPosition;
    public final long minPosition;
    public float slowdownFactor;
    public float speedupFactor;
    public float speed;
    public long anchor;
    public long requested;
    public long current;
    public long pending;
    public long adjusted;
    public long lowerBound;
    public long upperBound;
    public long lastSync;
    public long lastAdjust;

    public PlaybackClock(long minPosition, long maxPosition) {
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
        // The value -9223372036854775807 marks a time as unset. Every time field starts with it.
        this.anchor = -9223372036854775807L;
        this.requested = -9223372036854775807L;
        this.lowerBound = -9223372036854775807L;
        this.upperBound = -9223372036854775807L;
        // These default factors bound speed changes to 3 percent on either side of 1.0.
        this.slowdownFactor = 0.97f;
        this.speedupFactor = 1.03f;
        this.speed = 1.0f;
        this.lastSync = -9223372036854775807L;
        this.current = -9223372036854775807L;
        this.pending = -9223372036854775807L;
        this.adjusted = -9223372036854775807L;
        this.lastAdjust = -9223372036854775807L;
    }

    // Recomputes the target from the anchor, the requested value and the bounds,
    // and resets the adjustment state when the target changes.
    public final void updateTarget() {
        long computedTarget;

        // Determine if we have a valid timestamp anchor.
        if (this.anchor == -9223372036854775807L) {
            // Without an anchor, the target becomes unset even when a requested value exists.
            computedTarget = -9223372036854775807L;
        } else {
            // Use the requested timestamp when one is set.
            if (this.requested != -9223372036854775807L) {
                // A requested value overrides the anchor and is not clamped to the bounds.
                computedTarget = this.requested;
            } else {
                // Start with the timestamp anchor as the boundary base.
                computedTarget = this.anchor;

                // Floor bound limit check.
                if (this.anchor != -9223372036854775807L &&
                        this.lowerBound != -9223372036854775807L &&
                        computedTarget < this.lowerBound) {
                    computedTarget = this.lowerBound;
                }

                // Ceiling bound limit check.
                if (this.anchor != -9223372036854775807L &&
                        this.upperBound != -9223372036854775807L &&
                        computedTarget > this.upperBound) {
                    computedTarget = this.upperBound;
                }
            }
        }

        // Verify if computed state equals the current target position.
        if (this.current == computedTarget) {
            return;
        }

        // Commit new parameters and clear temporary state records.
        this.current = computedTarget;
        // A changed target restarts adjustment. Any value from earlier syncs and adjustments is
        // dropped.
        this.pending = computedTarget;
        this.adjusted = -9223372036854775807L;
        this.lastAdjust = -9223372036854775807L;
        this.lastSync = -9223372036854775807L;
    }
}
