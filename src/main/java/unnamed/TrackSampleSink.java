/*
 * Track sample sink with calls to seek to an offset, read a sample from an ExtractorInput, or
 * write a count of samples.
 */
package unnamed;

public interface TrackSampleSink {
    void seekTo(long sampleOffsetUs);

    boolean readSample(ExtractorInput input, long sampleOffsetUs);

    void writeSample(int sampleCount, long sampleOffsetUs);
}
