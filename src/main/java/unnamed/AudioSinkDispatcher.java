/*
 * Fans each audio frame out to every registered AudioTrackSink. It turns the frame's format code
 * into a sample bit depth and stamps the delivery with one elapsed-realtime timestamp that all
 * sinks share. Dispatch and removal both synchronize on the dispatcher, so a removal never
 * interleaves with a delivery.
 */
package unnamed;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedHashSet;

import livekit.org.webrtc.AudioTrackSink;

public final class AudioSinkDispatcher {

    public final LinkedHashSet<AudioTrackSink> sinks = new LinkedHashSet<>();

    public final synchronized void dispatchData(AudioFrame frame) {
        // Bits per sample for the frame's audio encoding.
        int bitsPerSample = 0;
        int format = frame.format;
        // Codes 1, 2 and 13 give 16 bits, 3 gives 8 and 4 gives 32; code 0 and any unlisted code
        // go to Failures.raise instead.
        switch (format) {
            case 0:

                Failures.raise(Texts.appendInt(format, "Bad audio format "));
                break;
            case 1:
                bitsPerSample = 8 * 2;
                break;
            case 2:
                bitsPerSample = 8 * 2;
                break;
            case 3:
                bitsPerSample = 8 * 1;
                break;
            case 4:
                bitsPerSample = 8 * 4;
                break;
            case 13:
                bitsPerSample = 8 * 2;
                break;
            default:

                Failures.raise(Texts.appendInt(format, "Bad audio format "));
                break;
        }
        long capturedAt =  SystemClock.elapsedRealtime();
        // Example: a 48000 Hz frame gives 480 frames per channel.
        int numberOfFrames = frame.sampleRate / 100; // Assuming 10 ms audio packets.

        for (AudioTrackSink sink : sinks) {
            // Each sink gets its own ByteBuffer wrapper over the same array, so one sink moving
            // its position does not shift another's view of the bytes.
            sink.onData(ByteBuffer.wrap(frame.data), bitsPerSample, frame.sampleRate, frame.channelCount, numberOfFrames, capturedAt);
        }

    }

    public final synchronized void removeSink(AudioTrackSink audioTrackSink) {

        // The getClass call throws NullPointerException for a null sink before the set is touched.
        audioTrackSink.getClass();
        sinks.remove(audioTrackSink);
    }
}
