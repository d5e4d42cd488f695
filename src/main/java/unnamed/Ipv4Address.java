/*
 * ByteAddress subtype whose toString prints the first four bytes as dotted decimal.
 */
package unnamed;

import java.net.InetAddress;

public final class Ipv4Address extends ByteAddress {

    public Ipv4Address(byte[] bytes) {
        super(bytes);
    }

    public Ipv4Address(InetAddress inetAddress) {
        super(inetAddress);
    }

    @Override
    public String toString() {
        final byte[] bytes = this.bytes;

        // Each byte is masked with 0xFF so values above 127 print unsigned; a stored -64 prints as
        // 192.
        return String.format("%s.%s.%s.%s", Integer.toString(bytes[0] & 0xFF), Integer.toString(bytes[1] & 0xFF), Integer.toString(bytes[2] & 0xFF), Integer.toString(bytes[3] & 0xFF));
    }

}
