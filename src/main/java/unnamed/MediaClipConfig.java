/*
 * Immutable set of clip values (start, end, duration, speed and volume) that converts to and from
 * a Bundle and back into a builder. toBundle writes only the values that differ from DEFAULT, and
 * fromBundle fills any missing key from DEFAULT. A round trip therefore restores every field, and
 * DEFAULT itself produces an empty Bundle.
 */
package unnamed;

import android.os.Bundle;

public final class MediaClipConfig {

    public final long durationMs;

    public final long endMs;

    public final long startMs;

    public final float speed;

    public final float volume;

    /**
     * Built from a fresh builder, so the defaults are whatever ClipConfigBuilder starts with. Both
     * bundle methods compare against these values and fall back to them.
     */
    public static final MediaClipConfig DEFAULT = new MediaClipConfig(new ClipConfigBuilder());
    /**
     * The keys are the base-36 strings of 0 to 4. Changing one stops Bundles written with the old
     * key from being read back.
     */
    public static final String KEY_START_MS = Integer.toString(0, 36);
    public static final String KEY_END_MS = Integer.toString(1, 36);
    public static final String KEY_DURATION_MS = Integer.toString(2, 36);
    public static final String KEY_SPEED = Integer.toString(3, 36);
    public static final String KEY_VOLUME = Integer.toString(4, 36);

    /**
     * Copies the builder's values into final fields, so later edits to the builder leave this
     * instance unchanged.
     */
    public MediaClipConfig(ClipConfigBuilder clipConfigBuilder) {
        long startMs = clipConfigBuilder.startMs;
        long endMs = clipConfigBuilder.endMs;
        long durationMs = clipConfigBuilder.durationMs;
        float speed = clipConfigBuilder.speed;
        float volume = clipConfigBuilder.volume;
        this.startMs = startMs;
        this.endMs = endMs;
        this.durationMs = durationMs;
        this.speed = speed;
        this.volume = volume;
    }

    /**
     * Returns a new builder preloaded with this instance's values, so a caller can change one
     * field and build a modified copy.
     */
    public final ClipConfigBuilder buildUpon() {
        ClipConfigBuilder clipConfigBuilder = new ClipConfigBuilder(0);
        clipConfigBuilder.startMs = this.startMs;
        clipConfigBuilder.endMs = this.endMs;
        clipConfigBuilder.durationMs = this.durationMs;
        clipConfigBuilder.speed = this.speed;
        clipConfigBuilder.volume = this.volume;
        return clipConfigBuilder;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        long startMs = this.startMs;
        MediaClipConfig mediaClipConfig = DEFAULT;
        // Example: if only startMs differs from the default, the Bundle holds just KEY_START_MS.
        if (startMs != mediaClipConfig.startMs) {
            bundle.putLong(KEY_START_MS, startMs);
        }
        long endMs = this.endMs;
        if (endMs != mediaClipConfig.endMs) {
            bundle.putLong(KEY_END_MS, endMs);
        }
        long durationMs = this.durationMs;
        if (durationMs != mediaClipConfig.durationMs) {
            bundle.putLong(KEY_DURATION_MS, durationMs);
        }
        float speed = this.speed;
        // Floats are compared with ==, so a speed of -0.0f equals a default of 0.0f and is not
        // written.
        if (speed != mediaClipConfig.speed) {
            bundle.putFloat(KEY_SPEED, speed);
        }
        float volume = this.volume;
        if (volume != mediaClipConfig.volume) {
            bundle.putFloat(KEY_VOLUME, volume);
        }
        return bundle;
    }

    /**
     * getLong and getFloat return the given fallback when a key is absent, which is how omitted
     * defaults come back. A null bundle throws NullPointerException on the first read.
     */
    public static MediaClipConfig fromBundle(Bundle bundle) {
        ClipConfigBuilder clipConfigBuilder = new ClipConfigBuilder();
        MediaClipConfig mediaClipConfig = DEFAULT;
        clipConfigBuilder.startMs = bundle.getLong(KEY_START_MS, mediaClipConfig.startMs);
        clipConfigBuilder.endMs = bundle.getLong(KEY_END_MS, mediaClipConfig.endMs);
        clipConfigBuilder.durationMs = bundle.getLong(KEY_DURATION_MS, mediaClipConfig.durationMs);
        clipConfigBuilder.speed = bundle.getFloat(KEY_SPEED, mediaClipConfig.speed);
        clipConfigBuilder.volume = bundle.getFloat(KEY_VOLUME, mediaClipConfig.volume);
        return new MediaClipConfig(clipConfigBuilder);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaClipConfig)) {
            return false;
        }
        MediaClipConfig mediaClipConfig = (MediaClipConfig) obj;
        // Every field must match exactly, and the floats are compared with ==.
        return this.startMs == mediaClipConfig.startMs && this.endMs == mediaClipConfig.endMs && this.durationMs == mediaClipConfig.durationMs && this.speed == mediaClipConfig.speed && this.volume == mediaClipConfig.volume;
    }

    public int hashCode() {
        long startMs = this.startMs;
        long endMs = this.endMs;
        long durationMs = this.durationMs;
        float speed = this.speed;
        // Uses the 31-multiplier hash. Each long folds its high and low 32 bits together with XOR,
        // and a float equal to 0.0f contributes 0. As a result 0.0f and -0.0f, which equals treats
        // as equal, also hash the same.
        int i = (((((int) (startMs ^ (startMs >>> 32))) * 31 + ((int) (endMs ^ (endMs >>> 32)))) * 31 + ((int) (durationMs ^ (durationMs >>> 32)))) * 31 + (speed != 0.0f ? Float.floatToIntBits(speed) : 0)) * 31;
        float volume = this.volume;
        return i + (volume != 0.0f ? Float.floatToIntBits(volume) : 0);
    }
}
