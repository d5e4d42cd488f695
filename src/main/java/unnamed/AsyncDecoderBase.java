/*
 * Pools input buffers, holds queued ones until the playback position reaches them, and passes them
 * one at a time to the subclass's decode step. A caller takes a buffer with dequeueInputBuffer,
 * fills it and hands it back through queueInputBuffer, with the held buffer tracked in current.
 * dequeueOutputBuffer drains pendingBuffers up to positionUs, calling decode, isOutputReady and
 * createOutput in that order. Every consumed or rejected input goes back to freeBuffers, and flush
 * returns all pending and held inputs there too.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

public abstract class AsyncDecoderBase implements BufferedDecoder {
    public long positionUs;
    /**
     * Pool of ten input buffers filled by the constructor; once all ten are held or queued,
     * dequeueInputBuffer returns null until some are recycled.
     */
    public final ArrayDeque freeBuffers = new ArrayDeque();
    public long nextSequence;
    public final ArrayDeque outputBuffers;
    public final PriorityQueue pendingBuffers;
    public long minStartUs;
    public OrderedTimestamp current;

    public AsyncDecoderBase() {
        for (int i = 0; i < 10; i++) {
            this.freeBuffers.add(new OrderedTimestamp(1));
        }
        this.outputBuffers = new ArrayDeque();
        for (int i2 = 0; i2 < 2; i2++) {
            ConstructorInstanceCreator constructorInstanceCreator = new ConstructorInstanceCreator(this, 1);
            OutputBuffer outputBuffer = new OutputBuffer();
            outputBuffer.owner = constructorInstanceCreator;
            this.outputBuffers.add(outputBuffer);
        }
        this.pendingBuffers = new PriorityQueue();
        // Marks the start time as unset.
        this.minStartUs = -9223372036854775807L;
    }

    public final Object dequeueInputBuffer() {
        // Called with the condition that no input buffer is already held, so each dequeue is
        // expected to be matched by queueInputBuffer or flush.
        vq6.k(this.current == null);
        ArrayDeque arrayDeque = this.freeBuffers;
        if (arrayDeque.isEmpty()) {
            return null;
        }
        OrderedTimestamp buffer = (OrderedTimestamp) arrayDeque.pollFirst();
        this.current = buffer;
        return buffer;
    }

    public final void queueInputBuffer(PlayerListener inputBuffer) {
        vq6.f(inputBuffer == this.current);
        OrderedTimestamp buffer = (OrderedTimestamp) inputBuffer;
        long j = this.minStartUs;
        // Buffers before the start time are recycled instead of queued.
        if (j == -9223372036854775807L || buffer.g >= j) {
            // Example: with nextSequence at 3, this buffer gets sequence 3 and the counter moves
            // to 4; flush resets it to 0.
            long j2 = this.nextSequence;
            this.nextSequence = 1 + j2;
            buffer.sequence = j2;
            this.pendingBuffers.add(buffer);
        } else {
            buffer.h();
            this.freeBuffers.add(buffer);
        }
        this.current = null;
    }

    public void flush() {
        this.nextSequence = 0;
        this.positionUs = 0;
        while (true) {
            PriorityQueue priorityQueue = this.pendingBuffers;
            if (priorityQueue.isEmpty()) {
                break;
            }
            OrderedTimestamp buffer = (OrderedTimestamp) priorityQueue.poll();
            int i = ve6.a;
            buffer.h();
            this.freeBuffers.add(buffer);
        }
        // A buffer handed out but not yet queued is also reclaimed, so flush always leaves current
        // null.
        j81 pending = this.current;
        if (pending != null) {
            pending.h();
            this.freeBuffers.add(pending);
            this.current = null;
        }
    }

    public void release() {
    }

    public OutputBuffer dequeueOutputBuffer() {
        ArrayDeque arrayDeque = this.outputBuffers;
        if (arrayDeque.isEmpty()) {
            return null;
        }
        // Loops because a decoded input may produce no output; such inputs are recycled and the
        // next pending one is tried, so one call can consume several inputs.
        while (true) {
            PriorityQueue priorityQueue = this.pendingBuffers;
            if (priorityQueue.isEmpty()) {
                return null;
            }
            int i = ve6.a;
            // Only buffers up to the current position are decoded.
            if (((OrderedTimestamp) priorityQueue.peek()).g > this.positionUs) {
                return null;
            }
            OrderedTimestamp buffer = (OrderedTimestamp) priorityQueue.poll();
            // When e(4) holds, decode is skipped and an output buffer is returned with a(4)
            // applied and no result or time set.
            if (buffer.e(4)) {
                OutputBuffer outputBuffer = (OutputBuffer) arrayDeque.pollFirst();
                outputBuffer.a(4);
                buffer.h();
                this.freeBuffers.add(buffer);
                return outputBuffer;
            }
            decode(buffer);
            if (isOutputReady()) {
                DecoderResult result = createOutput();
                OutputBuffer outputBuffer2 = (OutputBuffer) arrayDeque.pollFirst();
                long j = buffer.g;
                outputBuffer2.timeUs = j;
                outputBuffer2.result = result;
                outputBuffer2.offsetUs = j;
                buffer.h();
                this.freeBuffers.add(buffer);
                return outputBuffer2;
            }
            buffer.h();
            this.freeBuffers.add(buffer);
        }
    }

    public abstract DecoderResult createOutput();

    public abstract void decode(OrderedTimestamp buffer);

    public abstract boolean isOutputReady();

    /**
     * Inputs queued later whose g is below this value are recycled; passing -9223372036854775807
     * turns the check off.
     */
    public final void setMinStartUs(long j) {
        this.minStartUs = j;
    }

    /**
     * Raising this lets dequeueOutputBuffer release more queued inputs; with 5000, a head input
     * whose g is 6000 stays queued and null is returned.
     */
    public final void setPositionUs(long j) {
        this.positionUs = j;
    }
}
