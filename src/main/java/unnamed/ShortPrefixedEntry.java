/*
 * Writes an entry as a 16-bit index followed by its descriptor's own encoding. toString prints the
 * index, a space, the descriptor and a final period.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ShortPrefixedEntry extends ByteWriter
{
    public final ParentHost descriptor;
    public final int index;
    
    public ShortPrefixedEntry(final int index, final ParentHost descriptor) {
        this.index = index;
        this.descriptor = descriptor;
    }
    
    @Override
    public final void write(final DataOutputStream dataOutputStream) throws IOException {
        // writeShort keeps only the low 16 bits, so indexes above 65535 wrap around. Example:
        // 65536 is written as 0.
        dataOutputStream.writeShort(this.index);
        this.descriptor.writeDescriptor(dataOutputStream);
    }
    
    @Override
    public final String toString() {
        return this.index + " " + this.descriptor + ".";
    }
}
