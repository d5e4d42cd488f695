package unnamed;

/**
 * Reader of packet payloads: init sets up tracks with a time adjuster and track ids, consume
 * parses a flagged buffer, and seek resets the reader.
 */
public interface PacketPayloadReader {
    void consume(int flags, ParsableByteArray parsableByteArray) throws DataFormatException;

    void init(TimeAdjuster timeAdjuster, BitmapPool bitmapPool, TrackIdAllocator trackIds);

    void seek();
}
