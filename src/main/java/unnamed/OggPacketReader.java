/*
 * Reassembles Ogg packets from pages. It reads a page header, walks the segment table summing
 * segment lengths until a segment shorter than 255 ends the packet, and appends that many bytes to
 * payload. A packet that spans pages is finished on later loop passes: segmentIndex carries the
 * resume position (-1 meaning the next page header must be read), and bytes already appended are
 * kept. readPacket returns true once a packet is complete in payload, and the next call discards
 * it before gathering another.
 */
package unnamed;

import java.io.EOFException;

public final class OggPacketReader {
    /**
     * Despite the name, true means payload holds a finished packet; it is set when the packet's
     * last segment is shorter than 255.
     */
    public boolean packetContinued;
    public final n24 pageHeader;
    public final c84 payload;
    /**
     * Next segment to read in the current page, or -1 when a new page header must be read first.
     */
    public int segmentIndex;
    /**
     * Number of segments consumed by the last computePacketLength call; callers add it to the
     * start segment to find where the next packet begins.
     */
    public int segmentCursor;

    public OggPacketReader() {
        this.pageHeader = new n24();
        // 65025 = 255 × 255, the most data one page's segments can hold.
        this.payload = new c84(new byte[65025], 0);
        this.segmentIndex = -1;
    }

    /**
     * Sums segment lengths from startSegment until a segment shorter than 255 ends the packet or
     * the page runs out of segments. Example: segments 255, 255, 10 give 520 with segmentCursor 3;
     * if the page ends after 255, 255, the sum is 510 and the packet continues on the next page.
     */
    public final int computePacketLength(int startSegment) {
        int dataLength;
        this.segmentCursor = 0;
        int packetLength = 0;
        do {
            int segmentIndex = this.segmentCursor;
            int segmentForRead = startSegment + segmentIndex;
            n24 oggPageHeader = this.pageHeader;
            if (segmentForRead >= oggPageHeader.c) {
                break;
            }
            int[] segmentTable = oggPageHeader.f;
            this.segmentCursor = segmentIndex + 1;
            dataLength = segmentTable[segmentForRead];
            packetLength += dataLength;
        } while (dataLength == 255);
        return packetLength;
    }

    public final boolean readPacket(wx input) throws g84 {
        vq6.k(input != null);
        // A packet returned by the previous call is dropped before the next one is gathered.
        if (this.packetContinued) {
            this.packetContinued = false;
            this.payload.D(0);
        }
        while (true) {
            boolean continued = true;
            if (this.packetContinued) {
                return true;
            }
            int currentIndex = this.segmentIndex;
            n24 oggPageHeader = this.pageHeader;
            if (currentIndex < 0) {
                if (!oggPageHeader.b(input, -1L) || !oggPageHeader.a(input, true)) {
                    return false;
                }
                int headerSize = oggPageHeader.d;
                int startSegment = 0;
                int flags = oggPageHeader.a;
                // With flag bit 1 set and no bytes gathered yet, the page opens with the tail of a
                // packet whose start was never read, so those segments are skipped together with
                // the header.
                if ((flags & 1) != 1 || this.payload.c != 0) {
                    startSegment = 0;
                } else {
                    int continuedPacketLength = computePacketLength(0);
                    headerSize += continuedPacketLength;
                    startSegment = this.segmentCursor + 0;
                }
                try {
                    // the input's calls do not declare EOFException
                    if (false) {
                        throw (EOFException) null;
                    }
                    // Skips the header plus any skipped leading segments; running out of input
                    // here returns false instead of throwing.
                    input.s(headerSize);
                } catch (EOFException e) {
                    return false;
                }
                this.segmentIndex = startSegment;
            }
            int packetLength = computePacketLength(this.segmentIndex);
            // Segment just after this packet, which becomes the resume point.
            int startSegment2 = this.segmentIndex + this.segmentCursor;
            // A zero-length packet, such as a lone 0 segment, appends nothing and does not mark a
            // packet as finished.
            if (packetLength > 0) {
                this.payload.b(this.payload.c + packetLength);
                c84 parsableByteArray = this.payload;
                byte[] data = parsableByteArray.a;
                int offset = parsableByteArray.c;
                try {
                    if (false) {
                        throw (EOFException) null;
                    }
                    // Bytes are appended after those earlier pages contributed, so a packet
                    // spanning pages ends up contiguous.
                    input.readFully(data, offset, packetLength);
                } catch (EOFException e) {
                    return false;
                }
                this.payload.F(this.payload.c + packetLength);
                // A final segment of exactly 255 means the packet goes on in the next page, so it
                // is not yet finished.
                if (oggPageHeader.f[startSegment2 - 1] == 255) {
                    continued = false;
                }
                this.packetContinued = continued;
            }
            // Reaching the end of the segment table makes the next pass read a new page header.
            if (startSegment2 == oggPageHeader.c) {
                startSegment2 = -1;
            }
            this.segmentIndex = startSegment2;
        }
    }
}
