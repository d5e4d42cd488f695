/*
 * Returns the canonical codec name the platform MediaCodec reports.
 */
package unnamed;

import android.media.MediaCodec;

public abstract class MediaCodecNames {
    public static String canonicalName(MediaCodec mediaCodec) {
        return mediaCodec.getCanonicalName();
    }
}
