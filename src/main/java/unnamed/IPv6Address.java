/*
 * Byte-array address whose string form joins each pair of bytes into one 16-bit group. Groups are
 * written in lowercase hex without leading zeros and separated by colons, with no shortening of
 * zero runs.
 */
package unnamed;

import java.net.InetAddress;

public final class IPv6Address extends ByteAddress {
    public IPv6Address(byte[] address) {
        super(address);
    }

    public IPv6Address(InetAddress address) {
        super(address);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true) {
            byte[] addressBytes = this.bytes;
            if (i >= addressBytes.length) {
                return sb.toString();
            }
            if (i != 0) {
                sb.append(':');
            }
            // Big-endian pairing: bytes 0x20, 0x01 give "2001" and 0x00, 0x0a give "a". Each step
            // reads bytes i and i + 1, so the array length is expected to be even.
            sb.append(Integer.toHexString(((addressBytes[i] & 255) << 8) + (addressBytes[i + 1] & 255)));
            i += 2;
        }
    }
}
