/*
 * Receives WebRTC video frames, with calls to start delivery and to pause it.
 */
package unnamed;

import livekit.org.webrtc.VideoFrame;

public interface VideoFrameSink {
    void onFrame2(VideoFrame frame);

    void onStart();

    void setPaused(boolean paused);
}
