/*
 * Drops a configured number of frames from the start of a stream and holds back the latest frames
 * in a tail buffer. Configuring through a only marks a reconfiguration, and h computes the byte
 * sizes of both trims from b.d while that mark is set. d skips the leading bytes, outputs what no
 * longer fits the tail and keeps the rest in endBuffer. c emits the held tail once the base b() is
 * true, while i discards it as trimmed frames only under a pending reconfiguration.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TrimmingAudioProcessor extends BaseAudioProcessor {
    // Frames dropped from the start of the stream.
    public int trimStartFrames;
    // Frames held back and dropped at the end of the stream.
    public int trimEndFrames;
    /**
     * Set by a and cleared by h, which is the only place the trim byte sizes are recomputed.
     */
    public boolean reconfigurationPending;
    /**
     * Start-trim bytes still to skip; output begins only once d has brought it to zero or below.
     */
    public int pendingTrimStartBytes;
    public byte[] endBuffer;
    public int endBufferSize;
    /**
     * Counts frames removed by start trimming in d plus tail bytes discarded in i.
     */
    public long trimmedFrameCount;

    @Override
    public final wr a(wr inputFormat) throws xr {
        // Any format whose c is not 2 is rejected with xr before any state changes.
        if (inputFormat.c != 2) {
            throw new xr(inputFormat);
        }
        this.reconfigurationPending = true;
        // With both trims zero, wr.e is returned instead of the input format.
        if (this.trimStartFrames != 0 || this.trimEndFrames != 0) {
            return inputFormat;
        }
        return wr.e;
    }

    @Override
    public final boolean b() {
        // Stays false while tail bytes remain, giving c the chance to emit them.
        return super.b() && this.endBufferSize == 0;
    }

    @Override
    public final ByteBuffer c() {
        int size;
        // The tail is copied out once and its size reset, so a second call does not emit it again.
        if (super.b() && (size = this.endBufferSize) > 0) {
            k(size).put(this.endBuffer, 0, this.endBufferSize).flip();
            this.endBufferSize = 0;
        }
        return super.c();
    }

    @Override
    public final void d(ByteBuffer inputBuffer) {
        int position = inputBuffer.position();
        int limit = inputBuffer.limit();
        int remaining = limit - position;
        if (remaining == 0) {
            return;
        }
        // Skip bytes that still fall inside the start trim.
        int trimBytes = Math.min(remaining, this.pendingTrimStartBytes);
        // Example: with 1000 bytes remaining, 400 start-trim bytes pending and b.d of 4, 400 bytes
        // are skipped, 100 frames are counted and the pending count drops to 0.
        this.trimmedFrameCount += trimBytes / this.b.d;
        this.pendingTrimStartBytes -= trimBytes;
        inputBuffer.position(position + trimBytes);
        if (this.pendingTrimStartBytes <= 0) {
            int inputSize = remaining - trimBytes;
            // Everything beyond what the end buffer must retain can be output now.
            int outputSize = (this.endBufferSize + inputSize) - this.endBuffer.length;
            ByteBuffer output = k(outputSize);
            int fromEndBuffer = ve6.h(outputSize, 0, this.endBufferSize);
            output.put(this.endBuffer, 0, fromEndBuffer);
            int fromInput = ve6.h(outputSize - fromEndBuffer, 0, inputSize);
            inputBuffer.limit(inputBuffer.position() + fromInput);
            output.put(inputBuffer);
            inputBuffer.limit(limit);
            int leftover = inputSize - fromInput;
            int newEndBufferSize = this.endBufferSize - fromEndBuffer;
            this.endBufferSize = newEndBufferSize;
            byte[] buffer = this.endBuffer;
            // Shifts the bytes not yet output to the front of endBuffer before the leftover input
            // is appended after them.
            System.arraycopy(buffer, fromEndBuffer, buffer, 0, newEndBufferSize);
            inputBuffer.get(this.endBuffer, this.endBufferSize, leftover);
            this.endBufferSize += leftover;
            output.flip();
        }
    }

    @Override
    public final long g(long duration) {
        // Start and end trims are summed as int before conversion; 100 start and 50 end frames
        // give 150.
        long totalTrimFrames = this.trimEndFrames + this.trimStartFrames;
        return duration - ve6.S(this.b.a, totalTrimFrames);
    }

    @Override
    public final void j() {
        this.endBuffer = ve6.f;
    }

    @Override
    public final void h() {
        if (this.reconfigurationPending) {
            this.reconfigurationPending = false;
            // Example: trimEndFrames 64 with b.d of 4 gives a 256-byte endBuffer; endBufferSize is
            // reset on every call even without reconfiguration.
            this.endBuffer = new byte[this.trimEndFrames * this.b.d];
            this.pendingTrimStartBytes = this.trimStartFrames * this.b.d;
        }
        this.endBufferSize = 0;
    }

    @Override
    public final void i() {
        // Without a pending reconfiguration the tail is kept so that c can still emit it.
        if (this.reconfigurationPending) {
            int size = this.endBufferSize;
            if (size > 0) {
                this.trimmedFrameCount += size / this.b.d;
            }
            this.endBufferSize = 0;
        }
    }
}
