/*
 * Receives one frame's timestamps, its media request and its MediaFormat.
 */
package unnamed;

import android.media.MediaFormat;

public interface FrameCallback {
  void onFrame(long presentationTimeUs, long releaseTimeNs, MediaRequest mediaRequest, MediaFormat mediaFormat);
}
