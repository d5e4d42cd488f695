/*
 * Writes the wrapped entries to a DataOutputStream as back-to-back records, each a 16-bit code, a
 * 16-bit length and the data bytes, with no count or terminator around them; writeShort keeps only
 * the low 16 bits.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class ByteRecordWriter extends ByteWriter {
    public final List entries;

    public ByteRecordWriter(List list) {
        this.entries = DesugarCollections.unmodifiableList(list);
    }

    @Override
    public final void write(DataOutputStream output) throws IOException {
        Iterator iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            ByteEntry entry = (ByteEntry) iterator.next();
            output.writeShort(entry.code);
            output.writeShort(entry.length);
            output.write(entry.data);
        }
    }
}
