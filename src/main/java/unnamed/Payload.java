/*
 * Holds content in one of three forms: text, raw bytes, or a ByteCodec. Each constructor fills at
 * most one field. toBytes and toString convert from whichever is set, trying bytes, codec, then
 * text for bytes, and text, bytes, then codec for text. Conversions between text and bytes use
 * DEFAULT_CHARSET.
 */
package unnamed;

import j$.util.Objects;

import java.io.Serializable;

public final class Payload implements Serializable {
    public final byte[] bytes;
    public final ByteCodec encoded;
    public final String text;

    /**
     * A null string is not rejected, so all three fields can be null. In that case both toBytes
     * and toString return null.
     */
    public Payload(String str) {
        this.text = str;
        this.bytes = null;
        this.encoded = null;
    }

    public final byte[] toBytes() {
        byte[] bArr = this.bytes;
        if (bArr != null) {
            return bArr;
        }
        ByteCodec byteCodec = this.encoded;
        if (byteCodec != null) {
            return byteCodec.decode();
        }
        // Only the text form reaches this point, because bytes and codec were checked above. The
        // text is encoded with DEFAULT_CHARSET.
        String asString = toString();
        if (asString != null) {
            return asString.getBytes(TextCharsets.DEFAULT_CHARSET);
        }
        return null;
    }

    public final String toString() {
        String str = this.text;
        if (str != null) {
            return str;
        }
        byte[] bArr = this.bytes;
        if (bArr != null) {
            if (bArr != null) {
                return new String(bArr, TextCharsets.DEFAULT_CHARSET);
            }
            return null;
        }
        ByteCodec byteCodec = this.encoded;
        return byteCodec != null ? byteCodec.decodeToString() : null;
    }

    public Payload(ByteCodec byteCodec) {
        this.text = null;
        this.bytes = null;
        // The codec and byte-array constructors both reject null, so each of them always leaves
        // exactly one field set.
        Objects.requireNonNull(byteCodec, "The Base64URL-encoded object must not be null");
        this.encoded = byteCodec;
    }

    public Payload(byte[] bArr) {
        this.text = null;
        Objects.requireNonNull(bArr, "The byte array must not be null");
        this.bytes = bArr;
        this.encoded = null;
    }
}
