/*
 * Extractor that treats the whole input as one sample of a single track. sniff accepts input whose
 * first int equals frameCount. init declares the track with the normalized mime type, ends track
 * setup, installs an unseekable seek map and enters state 1. read then passes up to 1024 bytes per
 * call to the track, counting them, and at end of input writes one sample's metadata with time 0
 * and the total as its size, moving to state 2.
 */
package unnamed;

import java.util.List;

public final class SampleExtractor implements Wrapper {
    public int pendingBytes;
    /**
     * 0 before init, 1 while reading, 2 after end of input.
     */
    public int state;
    public BitmapPool extractorInput;
    public TrackOutput trackOutput;

    public final int frameCount;
    public final int sampleBytes;
    public final String mimeType;

    public SampleExtractor(int frameCount, int sampleBytes, String mimeType) {
        this.frameCount = frameCount;
        this.sampleBytes = sampleBytes;
        this.mimeType = mimeType;
    }

    @Override // unnamed.Wrapper
    public final Wrapper self() {
        return this;
    }

    @Override // unnamed.Wrapper
    public final boolean sniff(ClockContext context) {
        int sampleBytes = this.sampleBytes;
        int frameCount = this.frameCount;
        // Both values must be set; -1 in either fails this check before any bytes are peeked.
        Assertions.checkArgument(frameCount != -1 && sampleBytes != -1);
        ParsableByteArray buffer = new ParsableByteArray(sampleBytes);
        ((BufferedExtractorInput) context).peekFullyOrEnd(buffer.data, 0, sampleBytes, false);
        // Compares the first int of the peeked bytes with frameCount.
        return buffer.readInt() == frameCount;
    }

    @Override // unnamed.Wrapper
    public final int read(ClockContext extractorInput, PositionHolder positionHolder) {
        int state = this.state;
        // State 2 reports end of input with -1; any state other than 1 or 2, such as 0 before
        // init, goes to throwIllegalStateEmpty.
        if (state != 1) {
            if (state == 2) {
                return -1;
            }
            MultiModeHandler.throwIllegalStateEmpty();
            return 0;
        }
        TrackOutput output = this.trackOutput;
        output.getClass();
        int sampleData = output.sampleData(extractorInput, 1024, true);
        // -1 marks end of input and the accumulated count becomes the sample size; reads of 1024,
        // 1024 and 300 bytes give a 2348-byte sample.
        if (sampleData == -1) {
            this.state = 2;
            this.trackOutput.sampleMetadata(0L, 1, this.pendingBytes, 0, null);
            this.pendingBytes = 0;
            return 0;
        }
        this.pendingBytes += sampleData;
        return 0;
    }

    @Override // unnamed.Wrapper
    public final void seek(long position, long timeUs) {
        // Resets only for a seek to position 0 or while still reading; a nonzero seek after end of
        // input leaves state 2 in place.
        if (position != 0 && this.state != 1) {
            return;
        }
        this.state = 1;
        this.pendingBytes = 0;
    }

    @Override // unnamed.Wrapper
    public final List getSeekPoints() {
        SeekPointList list = ImmutableCollection2.EMPTY_LIST;
        return SeekPoints.EMPTY;
    }

    @Override // unnamed.Wrapper
    public final void init(BitmapPool extractorOutput) {
        this.extractorInput = extractorOutput;
        TrackOutput output = extractorOutput.getBitmap(1024, 4);
        // read dereferences this output, so init must run before the first read.
        this.trackOutput = output;
        TrackFormat format = new TrackFormat();
        // The track's sample mime type is the mimeType field.
        format.sampleMimeType = MimeTypeUtil.normalizeMimeType(this.mimeType);
        output.format(new MediaRequest(format));
        // Track setup is closed before the seek map is set and state becomes 1.
        this.extractorInput.endTracks();
        this.extractorInput.setListener(new UnseekableSeekMap());
        this.state = 1;
    }

    @Override // unnamed.Wrapper
    public final void release() {
    }
}
