/*
 * Fans out video callbacks to two insertion-ordered sets: listeners receive frames, pause changes
 * and start events, while sinks receive only frames through the WebRTC VideoSink interface. All
 * three methods are synchronized on the dispatcher, so these calls run one at a time and each
 * reaches every registered target before the next begins.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashSet;

import livekit.org.webrtc.VideoFrame;
import livekit.org.webrtc.VideoSink;

public final class VideoFrameDispatcher implements VideoFrameSink {

    public final LinkedHashSet listeners = new LinkedHashSet();
    public final LinkedHashSet sinks = new LinkedHashSet();

    @Override // unnamed.VideoFrameSink
    public final synchronized void onFrame2(VideoFrame frame) {
        // Listeners get each frame before any sink does.
        Iterator variableIterator = listeners.iterator();
        while (variableIterator.hasNext()) {
            ((VideoFrameSink) variableIterator.next()).onFrame2(frame);
        }
        Iterator iterator = sinks.iterator();
        while (iterator.hasNext()) {
            ((VideoSink) iterator.next()).onFrame(frame);
        }
    }

    @Override // unnamed.VideoFrameSink
    public final synchronized void setPaused(boolean paused) {
        // Sinks are not told about pausing; only listeners are.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((VideoFrameSink) iterator.next()).setPaused(paused);
        }
    }

    @Override // unnamed.VideoFrameSink
    public final synchronized void onStart() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ((VideoFrameSink) iterator.next()).onStart();
        }
    }
}
