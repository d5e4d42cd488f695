/*
 * Decodes a binary metadata buffer into a MetadataBundle, and the variant chosen at construction
 * picks the format. Variant 0 walks a bit-packed section of entries, each holding descriptors, and
 * keeps an AppInfoEntry for each entry that yields both a prefix and a suffix string. It returns
 * null when the first byte is not 116 or when no entry qualifies. Every other variant reads two
 * strings, two unsigned numbers and the trailing bytes into a single EventMessageEntry.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

public final class MetadataDecoder extends StringResolver {
    public final int variant;

    public MetadataDecoder(int i) {
        super();
        this.variant = i;
    }

    @Override // unnamed.StringResolver
    public final MetadataBundle decode(MetadataBuffer inputBuffer, ByteBuffer byteBuffer) {
        MetadataBundle metadata = null;
        switch (this.variant) {
            case 0:
                // get() consumes one byte from the buffer, but the BitReader below is handed the
                // whole backing array and the limit, not the buffer's current position.
                if (byteBuffer.get() == 116) {
                    byte[] array = byteBuffer.array();
                    int limit = byteBuffer.limit();
                    BitReader bitReader = new BitReader(array, limit);
                    bitReader.skipBits(12);
                    // The section end is a 12-bit length added to the byte position just after it,
                    // minus 4; a length of 100 read when the position is 3 stops the entry loop
                    // once the position reaches 99.
                    int sectionEnd = bitReader.readBits(12) + bitReader.getBytePosition() + (-4);
                    bitReader.skipBits(44);
                    bitReader.skipBytes(bitReader.readBits(12));
                    bitReader.skipBits(16);
                    ArrayList arrayList = new ArrayList();
                    while (bitReader.getBytePosition() < sectionEnd) {
                        bitReader.skipBits(48);
                        int entryCode = bitReader.readBits(8);
                        bitReader.skipBits(4);
                        int descriptorsEnd = bitReader.readBits(12) + bitReader.getBytePosition();
                        String prefix = null;
                        String suffix = null;
                        while (bitReader.getBytePosition() < descriptorsEnd) {
                            int descriptorTag = bitReader.readBits(8);
                            int descriptorLength = bitReader.readBits(8);
                            int descriptorEnd = bitReader.getBytePosition() + descriptorLength;
                            if (descriptorTag == 2) {
                                int protocolId = bitReader.readBits(16);
                                bitReader.skipBits(8);
                                if (protocolId == 3) {
                                    // Inside a tag-2 descriptor with id 3, each pass reads one
                                    // length-prefixed string and then skips a counted list of
                                    // length-prefixed blocks; when several strings appear, only
                                    // the last becomes the prefix.
                                    while (bitReader.getBytePosition() < descriptorEnd) {
                                        int prefixLength = bitReader.readBits(8);
                                        Charset charset = AppCharsets.DEFAULT;
                                        byte[] prefixBytes = new byte[prefixLength];
                                        bitReader.readAlignedBytes(prefixLength, prefixBytes);
                                        prefix = new String(prefixBytes, charset);
                                        int extensionCount = bitReader.readBits(8);
                                        for (int i = 0; i < extensionCount; i++) {
                                            bitReader.skipBytes(bitReader.readBits(8));
                                        }
                                    }
                                }
                            } else if (descriptorTag == 21) {
                                Charset charset2 = AppCharsets.DEFAULT;
                                byte[] suffixBytes = new byte[descriptorLength];
                                bitReader.readAlignedBytes(descriptorLength, suffixBytes);
                                suffix = new String(suffixBytes, charset2);
                            }
                            // Seeking to the descriptor's end keeps the reader aligned whatever
                            // was read, so unknown tags and tag-2 descriptors with another id are
                            // skipped whole. The same seek to descriptorsEnd below makes the next
                            // entry start exactly where this one's descriptors end.
                            bitReader.setBitPosition(descriptorEnd * 8);
                        }
                        bitReader.setBitPosition(descriptorsEnd * 8);
                        // An entry missing either string is dropped; prefix and suffix start as
                        // null for each entry, so neither carries over from the one before.
                        if (prefix != null && suffix != null) {
                            arrayList.add(new AppInfoEntry(entryCode, prefix.concat(suffix)));
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        return new MetadataBundle(arrayList);
                    }
                }
                return metadata;
            default:
                ByteReader reader = new ByteReader(byteBuffer.array(), byteBuffer.limit());
                String schemeId = reader.readString();
                // getClass() throws NullPointerException if readString returned null, which fails
                // the decode before any entry is built.
                schemeId.getClass();
                String value = reader.readString();
                value.getClass();
                long duration = reader.readUnsigned();
                long id = reader.readUnsigned();
                // Everything after the two strings and the two numbers, from the reader's position
                // to its limit, becomes the message data.
                byte[] messageData = Arrays.copyOfRange(reader.data, reader.position, reader.limit);
                MetadataEntry[] entries = new MetadataEntry[1];
                EventMessageEntry entry = new EventMessageEntry(schemeId, value, duration, id, messageData);
                entries[0] = entry;
                return new MetadataBundle(entries);
        }
    }
}
