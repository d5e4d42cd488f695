/*
 * Holds identifier bytes whose type is always NSID. Describe shows the type followed by the bytes
 * read as US-ASCII, while toStringBuilder formats the raw bytes.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class NsidIdentifier extends ByteEntry {
    @Override
    public final StringBuilder toStringBuilder() {
        return ByteFormatting.formatBytes(this.bytes);
    }

    public NsidIdentifier(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final IdentifierType getType() {
        return IdentifierType.NSID;
    }

    @Override
    public final CharSequence describe() {
        // Bytes outside ASCII decode to the replacement character instead of failing.
        return IdentifierType.NSID + ": " + new String(this.bytes, StandardCharsets.US_ASCII);
    }

    static {
        new NsidIdentifier(new byte[0]);
    }
}
