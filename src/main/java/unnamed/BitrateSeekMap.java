/*
 * Maps between byte positions and playback times for a stream whose bytes grow linearly with time
 * at a fixed bitrate. The constructor derives data size and duration once from the input size, and
 * each query then converts bytes to microseconds by multiplying by eight million and dividing by
 * the bitrate. Seek points are snapped down to a block boundary and, when the snapped time falls
 * short of the request, paired with the next block.
 */
package unnamed;

public final class BitrateSeekMap implements MediaSeekMap, StreamSeeker {
    public final long inputSize;
    public final long dataStart;
    public final int blockAlign;
    public final int bitrate;
    public final boolean constantBitrate;
    public final long dataSize;
    public final long durationUs;
    public final int averageBitrate;
    public final long dataEnd;

    public BitrateSeekMap(long inputSize, long dataStart, int bitrate, int blockAlign, boolean constantBitrate) {
        this.inputSize = inputSize;
        this.dataStart = dataStart;
        // A block alignment of -1 is treated as 1, so snapping to blocks changes nothing.
        this.blockAlign = blockAlign == -1 ? 1 : blockAlign;
        this.bitrate = bitrate;
        this.constantBitrate = constantBitrate;
        if (inputSize == -1) {
            this.dataSize = -1L;
            // An unknown input size leaves the size at -1 and the duration at the sentinel for an
            // unset time.
            this.durationUs = -9223372036854775807L;
        } else {
            long dataSize = inputSize - dataStart;
            this.dataSize = dataSize;
            // Bitrate is in bits per second: 1,000,000 data bytes at 128000 give 1e6*8e6/128000 =
            // 62,500,000 us; a zero bitrate would throw on the division.
            this.durationUs = (Math.max(0L, dataSize) * 8000000) / bitrate;
        }
        this.averageBitrate = bitrate;
        this.dataEnd = inputSize == -1 ? -1L : inputSize;
    }

    @Override
    public final long getDataEndPosition() {
        return this.dataEnd;
    }

    @Override
    public final boolean isSeekable() {
        return this.dataSize != -1 || this.constantBitrate;
    }

    @Override
    public final long getTimeUsAtPosition(long position) {
        // Positions before dataStart clamp to time 0.
        return (Math.max(0L, position - this.dataStart) * 8000000) / this.bitrate;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        long dataStart = this.dataStart;
        long dataSize = this.dataSize;
        if (dataSize == -1 && !this.constantBitrate) {
            SeekPosition seekPoint = new SeekPosition(0L, dataStart);
            return new SeekPointPair(seekPoint, seekPoint);
        }
        long targetByteOffset = (this.bitrate * timeUs) / 8000000;
        int blockAlign = this.blockAlign;
        long blockAligned = (targetByteOffset / blockAlign) * blockAlign;
        if (dataSize != -1) {
            // Clamping keeps the start at least one whole block before the end of the data.
            blockAligned = Math.min(blockAligned, dataSize - blockAlign);
        }
        long realByteOffset = dataStart + Math.max(blockAligned, 0L);
        long realTimeUs = (Math.max(0L, realByteOffset - this.dataStart) * 8000000) / this.bitrate;
        SeekPosition currentPoint = new SeekPosition(realTimeUs, realByteOffset);
        // E.g. bitrate 128000, block 3, time 1,000,000 us: offset 16000 snaps to 15999, worth
        // 999,937 us, so the block 3 bytes later becomes the second point.
        if (this.dataSize != -1 && realTimeUs < timeUs) {
            long nextByteOffset = realByteOffset + blockAlign;
            if (nextByteOffset < this.inputSize) {
                long nextTimeUs = (Math.max(0L, nextByteOffset - this.dataStart) * 8000000) / this.bitrate;
                return new SeekPointPair(currentPoint, new SeekPosition(nextTimeUs, nextByteOffset));
            }
        }
        return new SeekPointPair(currentPoint, currentPoint);
    }

    @Override
    public final int getAverageBitrate() {
        return this.averageBitrate;
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
