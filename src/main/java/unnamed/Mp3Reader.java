/*
 * Splits an MPEG audio byte stream into frames and writes each frame as one sample to a track
 * output. consume runs a three-state machine that persists across calls: state 0 scans for the
 * frame sync, state 1 gathers a four-byte header into headerScratch, and state 2 copies the rest
 * of the frame. createTracks must run before consume so that output is set, and onPacketStarted
 * must supply a timestamp before a frame completes; seek resets the machine and clears that
 * timestamp.
 */
package unnamed;

public final class Mp3Reader implements ElementaryStreamReader {
    public SampleOutput output;
    public String trackId;
    /**
     * Counts header or frame bytes taken so far; it carries over from state 1 into state 2, so the
     * header counts toward frameSize.
     */
    public int bytesWritten;
    public boolean outputFormatSet;
    /**
     * Whether the last byte scanned was 0xFF, kept across calls so that a sync split over two
     * buffers is still found.
     */
    public boolean previousByteSync;
    public long frameDurationUs;
    public int frameSize;
    public int state = 0;
    public final ParsableByteArray headerScratch = new ParsableByteArray(4);
    public final MpegFrameHeader headerReader;
    public long timestampUs;
    public final String language;
    public final int selectionFlags;

    public Mp3Reader(String language, int selectionFlags) {
        // The first sync byte is always 0xFF (-1 as a byte), so it is stored here once and the
        // scan copies only the second byte.
        this.headerScratch.data[0] = -1;
        this.headerReader = new MpegFrameHeader();
        this.timestampUs = -9223372036854775807L;
        this.language = language;
        this.selectionFlags = selectionFlags;
    }

    @Override
    public final void consume(ParsableByteArray data) {
        ThreadAssert.checkNotNull(this.output);
        while (data.bytesLeft() > 0) {
            int currentState = this.state;
            ParsableByteArray scratch = this.headerScratch;
            if (currentState == 0) {
                // Look for a frame sync: 0xFF followed by a byte whose top three bits are set.
                byte[] bytes = data.data;
                int p = data.position;
                int limit = data.limit;
                while (true) {
                    if (p >= limit) {
                        // No sync in this buffer: consume all of it and resume scanning on the
                        // next call.
                        data.setPosition(limit);
                        break;
                    }
                    boolean mask = (255 & bytes[p]) == 255;
                    // E.g. bytes FF FB: at FB the previous byte was FF and FB & 0xE0 is 0xE0, so
                    // the header starts with two known bytes.
                    boolean syncFound = this.previousByteSync && (bytes[p] & 224) == 224;
                    this.previousByteSync = mask;
                    if (syncFound) {
                        data.setPosition(p + 1);
                        this.previousByteSync = false;
                        scratch.data[1] = bytes[p];
                        this.bytesWritten = 2;
                        this.state = 1;
                        break;
                    }
                    p++;
                }
            } else if (currentState == 1) {
                // Reads at most the remaining header bytes, so a header split across buffers is
                // completed on a later call.
                int min = Math.min(data.bytesLeft(), 4 - this.bytesWritten);
                byte[] scratchData = scratch.data;
                data.readInto(this.bytesWritten, min, scratchData);
                int headerBytes = this.bytesWritten + min;
                this.bytesWritten = headerBytes;
                if (headerBytes >= 4) {
                    scratch.setPosition(0);
                    int headerValue = scratch.readInt();
                    MpegFrameHeader header = this.headerReader;
                    if (header.parse(headerValue)) {
                        this.frameSize = header.frameSize;
                        if (!this.outputFormatSet) {
                            // Set once, from the first valid header: 1152 samples at 44100 Hz give
                            // 26122 us per frame.
                            this.frameDurationUs = (header.samplesPerFrame * 1000000L) / header.sampleRate;
                            TrackFormatBuilder formatBuilder = new TrackFormatBuilder();
                            formatBuilder.id = this.trackId;
                            formatBuilder.sampleMimeType = MimeTypeUtils.normalize((String) header.mimeType);
                            formatBuilder.maxInputSize = 4096;
                            formatBuilder.channelCount = header.channels;
                            formatBuilder.sampleRate = header.sampleRate;
                            formatBuilder.language = this.language;
                            formatBuilder.selectionFlags = this.selectionFlags;
                            this.output.setFormat(new TrackFormat(formatBuilder));
                            this.outputFormatSet = true;
                        }
                        scratch.setPosition(0);
                        // The header is written as the first four bytes of the sample, which is
                        // why state 2 starts with bytesWritten at 4.
                        this.output.writeSampleData(4, scratch);
                        this.state = 2;
                    } else {
                        this.bytesWritten = 0;
                        this.state = 1;
                    }
                }
            } else if (currentState == 2) {
                int min2 = Math.min(data.bytesLeft(), this.frameSize - this.bytesWritten);
                this.output.writeSampleData(min2, data);
                int frameBytes = this.bytesWritten + min2;
                this.bytesWritten = frameBytes;
                if (frameBytes >= this.frameSize) {
                    // Fails if no packet timestamp has arrived since construction or the last
                    // seek.
                    ThreadAssert.checkState(this.timestampUs != -9223372036854775807L);
                    this.output.writeSampleMetadata(this.timestampUs, 1, this.frameSize, 0, null);
                    // Each finished frame advances the timestamp by one frame duration, so later
                    // frames in a packet get increasing times.
                    this.timestampUs += this.frameDurationUs;
                    this.bytesWritten = 0;
                    this.state = 0;
                }
            } else {
                CoroutineUtils.failUnexpectedState();
                return;
            }
        }
    }

    @Override
    public final void seek() {
        // Drops any partial header or frame and waits for a new timestamp from onPacketStarted.
        this.state = 0;
        this.bytesWritten = 0;
        this.previousByteSync = false;
        this.timestampUs = -9223372036854775807L;
    }

    @Override
    public final void packetFinished(boolean packetLost) {
    }

    @Override
    public final void onPacketStarted(int flags, long timeUs) {
        this.timestampUs = timeUs;
    }

    @Override
    public final void createTracks(ExtractorOutput output, TrackOutputHolder idGenerator) {
        // A new id must be generated before formatId and trackId are read; formatId becomes
        // trackId, which goes into the format built later.
        idGenerator.generateNewId();
        idGenerator.checkInitialized();
        this.trackId = idGenerator.formatId;
        idGenerator.checkInitialized();
        this.output = output.track(idGenerator.trackId, 1);
    }
}
