/*
 * An immutable value listing which audio processing options a local track requests. Echo
 * cancellation has no field and is printed as true. Equality compares only the four stored flags,
 * while hashCode and toString also account for the fixed echo term.
 */
package unnamed;

public final class LocalAudioTrackOptions {
    public final boolean autoGainControl;
    public final boolean highPassFilter;
    public final boolean noiseSuppression;
    public final boolean typingNoiseDetection;

    public LocalAudioTrackOptions(boolean noiseSuppression, boolean autoGainControl, boolean highPassFilter,
            boolean typingNoiseDetection) {
        this.noiseSuppression = noiseSuppression;
        this.autoGainControl = autoGainControl;
        this.highPassFilter = highPassFilter;
        this.typingNoiseDetection = typingNoiseDetection;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof LocalAudioTrackOptions) {
                LocalAudioTrackOptions localAudioTrackOptions = (LocalAudioTrackOptions) obj;
                // Two instances are equal when all four flags match; the same instance
                // short-circuits to true further down.
                if (this.noiseSuppression == localAudioTrackOptions.noiseSuppression && this.autoGainControl == localAudioTrackOptions.autoGainControl && this.highPassFilter == localAudioTrackOptions.highPassFilter && this.typingNoiseDetection == localAudioTrackOptions.typingNoiseDetection) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Each flag contributes 1231 when true and 1237 when false, chained with multiplier 31 in this
     * order: noiseSuppression, the fixed 1231, autoGainControl, highPassFilter,
     * typingNoiseDetection.
     */
    @Override // java.lang.Object
    public final int hashCode() {
        // echo cancellation is always on and contributes a constant term
        return ((((((((this.noiseSuppression ? 1231 : 1237) * 31) + 1231) * 31) + (this.autoGainControl ? 1231 : 1237)) * 31) + (this.highPassFilter ? 1231 : 1237)) * 31) + (this.typingNoiseDetection ? 1231 : 1237);
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder("LocalAudioTrackOptions(noiseSuppression=");
        sb.append(this.noiseSuppression);
        sb.append(", echoCancellation=");
        // Printed as a literal true because no field backs it.
        sb.append(true);
        sb.append(", autoGainControl=");
        sb.append(this.autoGainControl);
        sb.append(", highPassFilter=");
        sb.append(this.highPassFilter);
        sb.append(", typingNoiseDetection=");
        // The last flag and ')' go through BoxSizeModifier.appendClosing, whose return value is
        // the final string.
        return BoxSizeModifier.appendClosing(sb, this.typingNoiseDetection, ')');
    }
}
