/*
 * Detects and reads a stream of audio frames that begin with sync headers. sniff peeks past any
 * leading tags, records where frames begin, and accepts the input only after finding four headers
 * in a row, each one located by the previous header's length field. read requires init to have
 * run, since init stores the output and lets the shared reader create its track. Each read then
 * passes up to 2048 bytes to that reader. seek clears started so the next read stamps the reader's
 * first sample time with the seek time.
 */
package unnamed;

import java.util.List;

public final class AacStreamExtractor implements Wrapper {
    public BitmapPool output;
    public long startTime;
    public boolean started;
    public boolean seekMapSent;
    /**
     * One reader lives for the extractor's lifetime; seek resets it instead of replacing it.
     */
    public final AudioStreamReader reader = new AudioStreamReader(null, 0, true);
    public final ParsableByteArray packetBuffer = new ParsableByteArray(2048);
    /**
     * -1 means no frame start has been recorded yet; only the first sniff sets it, and later calls
     * leave it alone.
     */
    public long firstFramePosition = -1L;
    public final ParsableByteArray scratch = new ParsableByteArray(10);
    public final BitReader scratchBits;

    public AacStreamExtractor() {
        byte[] data;
        scratchBits = new BitReader(data = scratch.data, data.length);
    }

    @Override // unnamed.Wrapper
    public final Wrapper unwrap() {
        return this;
    }

    // Skips leading ID3 tags, then checks for several consecutive frame sync words.
    @Override // unnamed.Wrapper
    public final boolean sniff(ExtractorInput extractorInput) {
        int start = 0;
        while (true) {
            ParsableByteArray scratch = this.scratch;
            extractorInput.peekFully(0, 10, scratch.data);
            scratch.setPosition(0);
            // Any value other than the tag marker ends tag skipping, and peeking restarts at
            // start, just past every tag skipped so far.
            if (scratch.readUnsignedInt24() != 4801587) {
                extractorInput.resetPeekPosition();
                extractorInput.advancePeek(start);
                if (firstFramePosition == -1L) {
                    firstFramePosition = start;
                }
                int position = start;
                int validFrames = 0;
                int totalSize = 0;
                do {
                    byte[] data = scratch.data;
                    BufferedExtractorInput bufferedInput = (BufferedExtractorInput) extractorInput;
                    bufferedInput.peekFully(data, 0, 2, false);
                    scratch.setPosition(0);
                    // The mask keeps the top 12 bits and bits 1 and 2. A match needs those 12 bits
                    // all set and bits 1 and 2 clear; bits 0 and 3 may be either value.
                    if ((scratch.readUnsignedShort() & 0xfff6) == 65520) {
                        // The count rises before this frame's size is added, so at the fourth
                        // header totalSize covers only three frames; three 100-byte frames give
                        // 300 > 188 and return true.
                        if (++validFrames >= 4 && totalSize > 188) {
                            return true;
                        }
                        // This peek continues after the two bytes already peeked, covering header
                        // bytes 2 to 5; skipping 14 bits and reading 13 takes the length from
                        // header bit 30 onward.
                        bufferedInput.peekFully(scratch.data, 0, 4, false);
                        BitReader scratchBits = new BitReader(scratch.data, scratch.data.length);
                        scratchBits.skipBits(14);
                        int frameSize = scratchBits.readBits(13);
                        if (frameSize > 6) {
                            // Six header bytes are already peeked, so frameSize 200 advances 194
                            // bytes to the next header; continue re-tests the bound with position
                            // unchanged.
                            bufferedInput.advancePeek(frameSize - 6, false);
                            totalSize += frameSize;
                            continue;
                        }
                        // A length of 6 or less is treated like a failed sync: move one byte on,
                        // re-peek from the input start to that position, and clear both counters.
                        position++;
                        bufferedInput.peekPosition = 0;
                        bufferedInput.advancePeek(position, false);
                    } else {
                        position++;
                        bufferedInput.peekPosition = 0;
                        bufferedInput.advancePeek(position, false);
                    }
                    validFrames = 0;
                    totalSize = 0;
                } while (position - start < 8192);
                return false;
            }
            scratch.skipBytes(3);
            int tagSize = scratch.readSynchSafeInt();
            // start counts the 10-byte header plus the body, but the peek moves only tagSize
            // because the header bytes were already peeked.
            start += tagSize + 10;
            extractorInput.advancePeek(tagSize);
        }
    }

    @Override // unnamed.Wrapper
    public final int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws DataFormatException {
        Assertions.checkNotNull(output);
        extractorInput.getLength();
        ParsableByteArray packetBuffer = this.packetBuffer;
        int read = extractorInput.read(packetBuffer.data, 0, 2048);
        boolean endOfInput = read == -1;
        // The seek map is sent once, before the end check, so even an empty input publishes it.
        if (!this.seekMapSent) {
            output.setSeekMap(new UnseekableMap(-9223372036854775807L));
            this.seekMapSent = true;
        }
        if (endOfInput) {
            // -1 reports end of input; 0 asks the caller to call read again.
            return -1;
        }
        packetBuffer.setPosition(0);
        // Position and limit restrict the reader to the bytes from this call, not stale data from
        // earlier reads.
        packetBuffer.setLimit(read);
        boolean started = this.started;
        AudioStreamReader reader = this.reader;
        // startTime is 0 until a seek sets it.
        if (!started) {
            reader.firstSampleTime = startTime;
            this.started = true;
        }
        reader.consume(packetBuffer);
        return 0;
    }

    @Override // unnamed.Wrapper
    public final void seek(long position, long timeUs) {
        started = false;
        reader.seek();
        this.startTime = timeUs;
    }

    @Override // unnamed.Wrapper
    public final List getSniffDetails() {
        ItemsIterator iterator = ImmutableItems.DEFAULT_ITERATOR;
        return ArrayItems.EMPTY;
    }

    @Override // unnamed.Wrapper
    public final void init(BitmapPool output) {
        this.output = output;
        // release2 is called only after the reader has created its tracks, with ids from
        // TrackIdAllocator(0, 1).
        TrackIdAllocator trackIds = new TrackIdAllocator(0, 1);
        reader.createTracks(output, trackIds);
        output.release2();
    }

    @Override // unnamed.Wrapper
    public final void release() {
    }
}
