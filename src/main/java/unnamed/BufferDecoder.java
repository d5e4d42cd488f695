/*
 * Decodes buffers on a separate thread using fixed pools of input and output buffers guarded by
 * one lock. A client borrows a free input buffer with getOutputBuffer, fills it and hands it back
 * through setListener or queueInputBufferInternal. runDecodeLoop waits until an input is queued
 * and an output is free, decodes outside the lock, then queues or drops the output and returns the
 * input to its pool. The client takes finished outputs with getInputBuffer and gives them back
 * with releaseOutputBuffer. decoderType picks both the buffer classes and the decode path: 0
 * decodes byte arrays through ThrowHelper, and any other value uses a SubtitleDecoder. A decode
 * failure is stored and rethrown on the client's next call.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final class BufferDecoder implements Decoder, PlaybackSink {
    /**
     * The input buffer currently lent to the client, or null; at most one is out at a time, which
     * getOutputBuffer asserts.
     */
    public DecoderInputBuffer inputBuffer;
    public final ArrayDeque queuedInputBuffers;
    public final ArrayDeque queuedOutputBuffers;

    /**
     * Used as stacks: the first availableInputBufferCount and availableOutputBufferCount entries
     * are free, and buffers are taken from and pushed onto the top.
     */
    public final DecoderInputBuffer[] availableInputBuffers;
    public final DecoderOutputBuffer[] availableOutputBuffers;
    public int availableInputBufferCount;
    public int availableOutputBufferCount;

    public final DecodeThread decodeThread;
    public final Object lock;

    /**
     * Set by flush. runDecodeLoop reads and clears it before decoding, passing it to decode as
     * shouldFlush, and checks it again afterwards to drop output made stale by a flush during
     * decoding.
     */
    public boolean flushed;
    public boolean released;
    public long outputStartTimeUs;

    /**
     * First decode failure; once set, getInputBuffer, getOutputBuffer and queueInputBufferInternal
     * throw it.
     */
    public DecoderException exception;

    public int decoderType;
    public Object decoderHandle;

    /**
     * Performs one decode pass and returns true; returns false once released or after a decode
     * error.
     */
    public final boolean runDecodeLoop() throws InterruptedException {
        DecoderInputBuffer inputBuffer;
        DecoderOutputBuffer outputBuffer;
        boolean flushed;
        synchronized (this.lock) {
            // Waits until release, or until an input is queued and an output is free; the
            // condition is rechecked after each wake because notify is also sent for release.
            while (!this.released) {
                if (!this.queuedInputBuffers.isEmpty() && this.availableOutputBufferCount > 0) {
                    break;
                }
                this.lock.wait();
            }
            // Release takes priority over any queued work.
            if (this.released) {
                return false;
            }
            inputBuffer = (DecoderInputBuffer) this.queuedInputBuffers.removeFirst();
            DecoderOutputBuffer[] decoderOutputBufferArr = this.availableOutputBuffers;
            // Pops the top free output: with a count of 2, the count becomes 1 and slot 1 is used.
            int i = this.availableOutputBufferCount - 1;
            this.availableOutputBufferCount = i;
            outputBuffer = decoderOutputBufferArr[i];
            // Reading and clearing the marker here means only the first pass after a flush sees
            // shouldFlush as true.
            flushed = this.flushed;
            this.flushed = false;
        }
        // An input carrying flag 4 is not decoded; only that flag is set on the output.
        if (inputBuffer.hasFlag(4)) {
            outputBuffer.addFlag(4);
        } else {
            outputBuffer.timeUs = inputBuffer.timeUs;
            if (inputBuffer.hasFlag(134217728)) {
                outputBuffer.addFlag(134217728);
            }
            // Inputs earlier than the seek position are still decoded, but their output is marked
            // to be released rather than queued.
            if (!isAtOrAfterOutputStartTime(inputBuffer.timeUs)) {
                outputBuffer.shouldSkip = true;
            }
            DecoderException exception;
            // Decoding runs without the lock so the client can queue and dequeue meanwhile;
            // RuntimeException and OutOfMemoryError are turned into a decoder exception instead of
            // leaving this method.
            try {
                exception = decode(inputBuffer, outputBuffer, flushed);
            } catch (RuntimeException e) {
                exception = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedDecodeException(e);
            }
            // The stored error reaches the client on its next call; this input and output are not
            // put back into their pools.
            if (exception != null) {
                synchronized (this.lock) {
                    this.exception = exception;
                }
                return false;
            }
        }
        synchronized (this.lock) {
            // An output from before a later flush, or one marked to skip, is released instead of
            // queued.
            if (this.flushed) {
                outputBuffer.release();
            } else if (outputBuffer.shouldSkip) {
                outputBuffer.release();
            } else {
                queuedOutputBuffers.addLast(outputBuffer);
            }
            // The input is cleared and pushed back onto the free stack whatever happened to its
            // output.
            inputBuffer.clear();
            availableInputBuffers[availableInputBufferCount++] = inputBuffer;
        }
        return true;
    }

    @Override
    public void skipOutput(long j) {
    }

    /**
     * Type 0: one input and one output buffer, decoding through the given object.
     */
    public BufferDecoder(ThrowHelper audioDecoder) {
        this(new DecoderInputBuffer[1], new ByteArrayOutputBuffer[1], 0);
        this.decoderHandle = audioDecoder;
    }

    public BufferDecoder(SubtitleDecoder subtitleDecoder) {
        this(new ByteBufferInputBuffer[2], new ByteBufferOutputBuffer[2], 1);
        // The pools are full straight after construction, so this check holds; each input gets
        // room for 1024 bytes up front.
        Assertions.checkState(this.availableInputBufferCount == this.availableInputBuffers.length);
        for (DecoderInputBuffer decoderInputBuffer : this.availableInputBuffers) {
            decoderInputBuffer.ensureCapacity(1024);
        }
        this.decoderHandle = subtitleDecoder;
    }

    public BufferDecoder(
            DecoderInputBuffer[] inputBuffers,
            DecoderOutputBuffer[] outputBuffers
    ) {
        // Type 0, with pool sizes taken from the caller's arrays.
        this(inputBuffers, outputBuffers, 0);
    }

    // The decoder type picks which buffer classes fill the pools.
    private BufferDecoder(
            DecoderInputBuffer[] inputBuffers,
            DecoderOutputBuffer[] outputBuffers,
            int decoderType
    ) {
        this.decoderType = decoderType;
        this.lock = new Object();
        // Long.MIN_VALUE + 1 here means no start time: isAtOrAfterOutputStartTime accepts every
        // time until seekTo sets one.
        this.outputStartTimeUs = -9223372036854775807L;
        this.queuedInputBuffers = new ArrayDeque();
        this.queuedOutputBuffers = new ArrayDeque();
        this.availableInputBuffers = inputBuffers;
        this.availableInputBufferCount = inputBuffers.length;
        // The given arrays are filled in place; their lengths set the pool sizes, and every buffer
        // starts free.
        for (int i = 0; i < this.availableInputBufferCount; i++) {
            this.availableInputBuffers[i] = switch (this.decoderType) {
                case 0 -> new DecoderInputBuffer(1);
                default -> new ByteBufferInputBuffer(1);
            };
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputBufferCount = outputBuffers.length;
        for (int i2 = 0; i2 < this.availableOutputBufferCount; i2++) {
            this.availableOutputBuffers[i2] = switch (this.decoderType) {
                case 0 -> new ByteArrayOutputBuffer(this);
                default -> new ByteBufferOutputBuffer(this);
            };
        }
        // The thread is started as the last step, after the lock and the pools exist.
        DecodeThread decodeThread = new DecodeThread(this);
        this.decodeThread = decodeThread;
        decodeThread.start();
    }

    public final DecoderException createUnexpectedDecodeException(Throwable th) {
        return switch (decoderType) {
            case 0 -> new ChannelException("Unexpected decode error", th);
            default -> new PlatformDecodeException("Unexpected decode error", th);
        };
    }

    /**
     * Wakes the waiting thread only if an input is queued, since a free output alone gives it no
     * work.
     */
    public final void releaseOutputBuffer(DecoderOutputBuffer decoderOutputBuffer) {
        synchronized (lock) {
            decoderOutputBuffer.clear();
            availableOutputBuffers[availableOutputBufferCount++] = decoderOutputBuffer;

            if (!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
                lock.notify();
            }
        }
    }

    @Override
    public final void seekTo(long positionUs) {
        synchronized (lock) {
            // Allowed only when every input buffer is free or after flush; from then on, outputs
            // for inputs earlier than positionUs are dropped.
            Assertions.checkState(this.availableInputBufferCount == this.availableInputBuffers.length || this.flushed);
            outputStartTimeUs = positionUs;
        }
    }

    @Override
    public final void setListener(ByteBufferInputBuffer byteBufferInputBuffer) {
        // Hands a filled input buffer back for decoding.
        queueInputBufferInternal(byteBufferInputBuffer);
    }

    @Override
    public final DecoderOutputBuffer getInputBuffer() {
        synchronized (lock) {
            DecoderException decoderException = exception;
            if (decoderException != null) {
                // sneakyThrow throws the stored checked exception itself; the outer throw is never
                // reached and only ends the branch.
                throw sneakyThrow(decoderException);
            } else if (queuedOutputBuffers.isEmpty()) {
                return null;
            } else {
                return (DecoderOutputBuffer) queuedOutputBuffers.removeFirst();
            }
        }
    }

    @Override
    public final Object getOutputBuffer() {
        DecoderInputBuffer decoderInputBuffer;
        synchronized (lock) {
            DecoderException decoderException = this.exception;
            if (decoderException != null) {
                throw sneakyThrow(decoderException);
            }
            decoderInputBuffer = this.inputBuffer;
            // Only one input may be lent at a time; it must be queued, or reclaimed by flush,
            // before the next call.
            Assertions.checkState(decoderInputBuffer == null);
            int i = this.availableInputBufferCount;
            // Returns null when every input is in use, and records the lent buffer so
            // queueInputBufferInternal can check it.
            if (i == 0) {
                decoderInputBuffer = null;
            } else {
                DecoderInputBuffer[] decoderInputBufferArr = this.availableInputBuffers;
                this.availableInputBufferCount = i - 1;
                decoderInputBuffer = decoderInputBufferArr[i - 1];
            }
            this.inputBuffer = decoderInputBuffer;
        }
        return decoderInputBuffer;
    }

    /**
     * Sets released and wakes the thread, then waits for it to end; an interrupt during the wait
     * is restored on this thread rather than thrown.
     */
    @Override
    public final void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reclaims the lent input and all queued inputs into the free pool and releases all decoded
     * outputs; the flushed marker makes an in-flight decode drop its output and gives the next
     * decode shouldFlush.
     */
    @Override
    public final void flush() {
        synchronized (lock) {
            flushed = true;
            DecoderInputBuffer decoderInputBuffer = inputBuffer;
            if (decoderInputBuffer != null) {
                decoderInputBuffer.clear();
                DecoderInputBuffer[] decoderInputBufferArr = availableInputBuffers;
                int i = availableInputBufferCount;
                availableInputBufferCount = i + 1;
                decoderInputBufferArr[i] = decoderInputBuffer;
                inputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                DecoderInputBuffer inputBuffer = (DecoderInputBuffer) queuedInputBuffers.removeFirst();
                inputBuffer.clear();
                DecoderInputBuffer[] decoderInputBufferArr2 = availableInputBuffers;
                int i2 = availableInputBufferCount;
                availableInputBufferCount = i2 + 1;
                decoderInputBufferArr2[i2] = inputBuffer;
            }
            while (!queuedOutputBuffers.isEmpty()) {
                ((DecoderOutputBuffer) queuedOutputBuffers.removeFirst()).release();
            }
        }
    }

    /**
     * Returns null on success or the exception to store; shouldFlush is used only by the non-zero
     * path.
     */
    public final DecoderException decode(DecoderInputBuffer inputBuffer, DecoderOutputBuffer outputBuffer, boolean shouldFlush) {
        return (switch (decoderType) {
            case 0 -> {
                ByteArrayOutputBuffer audioOutputBuffer = (ByteArrayOutputBuffer) outputBuffer;
                try {
                    ByteBuffer inputData = inputBuffer.data;
                    inputData.getClass();
                    // Type 0 requires an array-backed buffer at array offset 0, and passes the
                    // backing array with remaining() as the length.
                    Assertions.checkState(inputData.hasArray());
                    Assertions.checkArgument(inputData.arrayOffset() == 0);
                    ThrowHelper audioDecoder = (ThrowHelper) decoderHandle;
                    byte[] decodedAudio = inputData.array();
                    int audioDataLength = inputData.remaining();
                    audioDecoder.getClass();
                    audioOutputBuffer.data = ThrowHelper.decodeBitmapOrThrow(audioDataLength, decodedAudio);
                    audioOutputBuffer.timeUs = inputBuffer.timeUs;
                    yield null;
                } catch (ChannelException e) {
                    yield e;
                }
            }
            default -> {
                ByteBufferInputBuffer subtitleInputBuffer = (ByteBufferInputBuffer) inputBuffer;
                ByteBufferOutputBuffer subtitleOutputBuffer = (ByteBufferOutputBuffer) outputBuffer;
                try {
                    // keeps the catch below valid when decode does not declare the exception
                    if (false) {
                        throw (PlatformDecodeException) null;
                    }
                    ByteBuffer inputData = subtitleInputBuffer.data;
                    inputData.getClass();
                    byte[] decodedSubtitles = inputData.array();
                    // Uses limit() as the length and starts decoding at array index 0.
                    int subtitlesDataLength = inputData.limit();
                    SubtitleDecoder subtitleDecoder = (SubtitleDecoder) decoderHandle;
                    // After a flush, the subtitle decoder is reset before this input.
                    if (shouldFlush) {
                        subtitleDecoder.reset();
                    }
                    Subtitle subtitle = subtitleDecoder.decode(0, subtitlesDataLength, decodedSubtitles);

                    long subtitleTimeUs = subtitleInputBuffer.timeUs;
                    long subtitleEndTimeUs = subtitleInputBuffer.endTimeUs;
                    subtitleOutputBuffer.timeUs = subtitleTimeUs;
                    subtitleOutputBuffer.subtitle = subtitle;
                    // An end time of Long.MAX_VALUE counts as unset and falls back to the start:
                    // start 5000 with end Long.MAX_VALUE gives end 5000.
                    subtitleOutputBuffer.endTimeUs = subtitleEndTimeUs != Long.MAX_VALUE ? subtitleEndTimeUs : subtitleTimeUs;
                    subtitleOutputBuffer.shouldSkip = false;
                    yield null;
                } catch (PlatformDecodeException e) {
                    yield e;
                }
            }
        });
    }

    /**
     * With outputStartTimeUs at 1000, time 999 is rejected and 1000 is accepted; the unset marker
     * accepts every time.
     */
    public final boolean isAtOrAfterOutputStartTime(long timeUs) {
        synchronized (lock) {
            long j = this.outputStartTimeUs;
            return j == -9223372036854775807L || timeUs >= j;
        }
    }

    public final void queueInputBufferInternal(DecoderInputBuffer decoderInputBuffer) {
        synchronized (lock) {
            DecoderException decoderException = this.exception;
            if (decoderException != null) {
                throw sneakyThrow(decoderException);
            }
            // Only the buffer last lent by getOutputBuffer may be queued; inputs are appended so
            // they decode in order.
            Assertions.checkArgument(decoderInputBuffer == inputBuffer);
            queuedInputBuffers.addLast(decoderInputBuffer);
            // Wakes the waiting thread only when an output is free to receive the result.
            if (!queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0) {
                lock.notify();
            }
            // Clearing the lent slot lets getOutputBuffer lend the next buffer.
            inputBuffer = null;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
