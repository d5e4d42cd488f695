/*
 * Mutable record that pairs an index, offset, presentation time and flags with its own
 * MediaCodec.CryptoInfo instance.
 */
package unnamed;

import android.media.MediaCodec;

public final class DecryptRequest {
    public long presentationTimeUs;

    public int index;
    public int offset;
    public int flags;
    public final MediaCodec.CryptoInfo cryptoInfo = new MediaCodec.CryptoInfo();
}
