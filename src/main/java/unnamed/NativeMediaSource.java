/*
 * Concrete WebRTC MediaSource over a native handle, which is passed unchanged to the base.
 */
package unnamed;

import livekit.org.webrtc.MediaSource;

public final class NativeMediaSource extends MediaSource {
    public NativeMediaSource(long nativeHandle) {
        super(nativeHandle);
    }
}
