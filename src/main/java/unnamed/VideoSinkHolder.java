package unnamed;

import livekit.org.webrtc.VideoSink;

/**
 * Abstract holder for a mutable VideoSink reference. Its two interface methods are final and
 * empty, so subclasses cannot change them.
 */
public abstract class VideoSinkHolder implements livekit.org.webrtc.t {
    public VideoSink sink;

    @Override // livekit.org.webrtc.t
    public final void b() {
    }

    @Override // livekit.org.webrtc.t
    public final void c(boolean value) {
    }
}
