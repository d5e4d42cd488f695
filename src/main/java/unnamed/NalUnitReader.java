/*
 * Tracks one sample while scanning delimited video data. It takes a keyframe flag from the header
 * byte that follows a start code and reports sample metadata to the track output when a unit ends.
 */
package unnamed;

public final class NalUnitReader {
    public boolean readingSample;
    public boolean lookingForCodingType;
    public boolean keyframe;
    public int startCodeValue;
    public int bytesRead;
    public long samplePosition;
    public long sampleTimeUs;
    public final TrackOutput output;

    public NalUnitReader(TrackOutput trackOutput) {
        this.output = trackOutput;
    }

    /**
     * bytesRead counts the bytes earlier chunks covered, so the header byte can fall in a later
     * chunk. Example: offset 0, limit 1 and bytesRead 0 give index 1, which is out of range, so
     * bytesRead becomes 1; the next chunk at offset 0 then gives index 0.
     */
    public final void onDataFragment(int offset, int limit, byte[] data) {
        if (this.lookingForCodingType) {
            int bytesRead = this.bytesRead;
            int headerOffset = offset + 1 - bytesRead;
            if (headerOffset < limit) {
                // The frame counts as a keyframe when the top two bits of the header byte are both
                // zero.
                this.keyframe = (data[headerOffset] & 192) >> 6 == 0;
                this.lookingForCodingType = false;
            } else {
                this.bytesRead = (limit - offset) + bytesRead;
            }
        }
    }

    public final void onDataEnd(int bytesPastPosition, long position, boolean hasOutputFormat) {
        Assertions.checkState(this.sampleTimeUs != -9223372036854775807L);
        if (this.startCodeValue == 182 && hasOutputFormat && this.readingSample) {
            this.output.sampleMetadata(this.sampleTimeUs, this.keyframe ? 1 : 0, (int) (position - this.samplePosition), bytesPastPosition, null);
        }
        // For start code 179 samplePosition is kept, so the next reported sample size, which is
        // position minus samplePosition, includes that unit.
        if (this.startCodeValue != 179) {
            this.samplePosition = position;
        }
    }
}
