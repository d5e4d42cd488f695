/*
 * Holds a DNS record body: a 16-bit length, a type byte, a hash algorithm byte and the raw digest
 * bytes. read parses that layout from a stream, and writeTo writes it back in the same order, so a
 * record round-trips byte for byte. The constructor also maps the type to a category and the
 * algorithm byte to a hash name, which toString uses.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;

public abstract class DigestRecord extends DnsRecord {
    public final byte[] digestBytes;
    public final byte hashAlgorithmCode;
    public final HashName hashName;
    public final int messageLength;
    public final byte type;
    public final DigestCategory category;

    public DigestRecord(byte type, byte algorithmCode, int messageLength, byte[] payload) {
        HashName hashNameFromCode;
        this.messageLength = messageLength;
        this.type = type;
        this.category = DigestCategory.fromCode(type);
        this.hashAlgorithmCode = algorithmCode;
        // Reads an enum constant so the enum class is initialised before the lookup.
        HashName sha1 = HashName.SHA1;
        hashNameFromCode = (HashName) DigestConstants.hashNamesByCode.get(algorithmCode);
        this.hashName = hashNameFromCode;
        this.digestBytes = payload;
    }

    public static DigestRecordImpl read(int dataLength, DataInputStream in) throws IOException {
        // Masking with 65535 turns the signed short into an unsigned value from 0 to 65535.
        int messageLength = in.readShort() & 65535;
        byte type = in.readByte();
        byte algorithmCode = in.readByte();
        // The four header bytes already read are subtracted. A dataLength below 4 gives a negative
        // array size and throws, and a short read throws IOException.
        byte[] payload = new byte[dataLength - 4];
        if (in.read(payload) != payload.length) {
            throw new IOException();
        }
        return new DigestRecordImpl(type, algorithmCode, messageLength, payload);
    }

    @Override // unnamed.DnsRecord
    public final void writeTo(DataOutputStream out) throws IOException {
        out.writeShort(this.messageLength);
        out.writeByte(this.type);
        out.writeByte(this.hashAlgorithmCode);
        out.write(this.digestBytes);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The digest is printed as upper-case hex of its unsigned value, so leading zero bytes do
        // not appear.
        return this.messageLength + " " + this.category + " " + this.hashName + " " + new BigInteger(1, this.digestBytes).toString(16).toUpperCase();
    }
}
