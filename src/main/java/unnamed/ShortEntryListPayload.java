/*
 * Serializes a fixed list of entries as consecutive code, length and data fields.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public final class ShortEntryListPayload extends DnsRecord {
    public final List entries;

    public ShortEntryListPayload(List entries) {
        // Wraps the list in an unmodifiable view, so it cannot be changed through this field.
        this.entries = DesugarCollections.unmodifiableList(entries);
    }

    @Override
    public final void writeTo(DataOutputStream out) throws IOException {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            PayloadEntry entry = (PayloadEntry) iterator.next();
            out.writeShort(entry.code);
            out.writeShort(entry.length);
            out.write(entry.data);
        }
    }
}
