/*
 * Single-method predicate that decides whether one MediaCodecInfo is accepted.
 */
package unnamed;

import android.media.MediaCodecInfo;

public interface CodecFilter {
    boolean accept(MediaCodecInfo mediaCodecInfo);
}
