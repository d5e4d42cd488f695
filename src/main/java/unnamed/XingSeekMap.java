/*
 * Converts between playback time and byte position using a start offset, a data size, a duration
 * and a table indexed by percent 0 to 99. The table's entries scale positions to 0–256 of the data
 * size. i maps a time to a seek point and d maps a position back to a time, each by interpolating
 * linearly between neighbouring entries. The value 256 is used after entry 99. With a null table
 * the map reports itself unseekable.
 */
package unnamed;

public final class XingSeekMap implements ii5 {
    public final long dataStart;
    public final int minPosition;
    public final long durationUs;
    public final int averageBitrate;
    public final long dataSize;
    public final long[] seekTable;
    public final long endPosition;

    public XingSeekMap(long dataStart, int minPosition, long durationUs, int averageBitrate, long dataSize, long[] seekTable) {
        this.dataStart = dataStart;
        this.minPosition = minPosition;
        this.durationUs = durationUs;
        this.averageBitrate = averageBitrate;
        this.dataSize = dataSize;
        this.seekTable = seekTable;
        // A data size of -1 leaves the end position at -1.
        endPosition = dataSize != -1 ? dataStart + dataSize : -1L;
    }

    @Override
    public final long b() {
        return endPosition;
    }

    @Override
    public final boolean c() {
        return seekTable != null;
    }

    @Override
    public final long d(long position) {
        double fraction;
        long delta = position - dataStart;
        if (!c()) {
            return 0L;
        }
        // Positions no more than minPosition past dataStart map to time 0.
        if (delta > minPosition) {
            double scaledPosition = (delta * 256.0) / dataSize;
            long[] table = seekTable;
            nw6.l(table);
            int bucket = kk6.d(table, (long) scaledPosition, true);
            long floor = (bucket * durationUs) / 100;
            long bucketValue = seekTable[bucket];
            int next = bucket + 1;
            long nextFloor = (durationUs * next) / 100;
            long nextBucketValue;
            if (bucket == 99) {
                nextBucketValue = 256L;
            } else {
                nextBucketValue = seekTable[next];
            }
            // Equal neighbouring entries would divide by zero, so the bucket's start time is
            // returned instead.
            if (bucketValue == nextBucketValue) {
                fraction = 0.0;
            } else {
                fraction = (scaledPosition - bucketValue) / (nextBucketValue - bucketValue);
            }
            // Example: the duration is 10,000,000 us, and bucket 10 has entries 25 and 27. A
            // scaled position of 26 is a fraction of 0.5 of the 100,000 us bucket, giving
            // 1,050,000 us.
            return Math.round(fraction * (nextFloor - floor)) + floor;
        }
        return 0L;
    }

    @Override
    public final di5 i(long requestedTimeUs) {
        double lowest = 0.0;
        if (!c()) {
            gi5 point = new gi5(0, dataStart + minPosition);
            return new di5(point, point);
        }
        long timeUs = kk6.i(requestedTimeUs, 0, durationUs);
        double percent = (timeUs * 100.0) / durationUs;
        if (percent <= 0.0) {
            percent = lowest;
        } else {
            if (percent >= 100.0) {
                percent = 256.0;
            } else {
                int bucket = (int) percent;
                long[] table = seekTable;
                nw6.l(table);
                double value = table[bucket];
                long nextValue;
                if (bucket == 99) {
                    nextValue = 256L;
                } else {
                    nextValue = seekTable[bucket + 1];
                }
                // Example: percent 12.5 with entries 30 and 34 gives 32. With a data size of
                // 1,024,000, that yields offset 128,000 before kk6.i is applied with minPosition
                // and dataSize - 1.
                percent = value + (nextValue - value) * (percent - bucket);
            }
        }
        long dataSize = this.dataSize;
        long clamped = kk6.i(Math.round((percent / 256.0) * dataSize), minPosition, dataSize - 1);
        gi5 point = new gi5(timeUs, dataStart + clamped);
        return new di5(point, point);
    }

    @Override
    public final int j() {
        return averageBitrate;
    }

    @Override
    public final long k() {
        return durationUs;
    }
}
