package unnamed;

import java.nio.ByteBuffer;

import livekit.org.webrtc.ExternalAudioProcessingFactory;

/**
 * No-op audio processing - passes audio through unchanged.
 */
public final class NoOpAudioProcessing implements ExternalAudioProcessingFactory.AudioProcessing {
    @Override
    public final void initialize(final int sampleRate, final int channels) {}

    @Override
    public final void process(final int numBands, final int numFrames, final ByteBuffer buffer) {
        // Pass audio through unchanged
    }

    @Override
    public final void reset(final int newRate) {}
}
