/*
 * DigestRecord subtype that adds nothing, passing two bytes, an int and a byte array straight to
 * its parent.
 */
package unnamed;

public final class ByteRecord extends DigestRecord {
    public ByteRecord(byte firstByte, byte secondByte, int value, byte[] data)
    {
        super(firstByte, secondByte, value, data);
        return;
    }
}
