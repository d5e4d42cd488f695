/*
 * Holds a record payload made of length-prefixed strings. writeTo emits the raw bytes unchanged,
 * while toString splits them into parts, decodes each as UTF-8 and joins them with " / " inside
 * double quotes. The parts list and the joined text are built on the first toString and then
 * cached.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class LengthPrefixedStrings extends DnsRecord {
    /**
     * Transient, so they are not serialized and are rebuilt on the next toString.
     */
    public transient List cachedParts;
    public transient String cachedText;
    public final byte[] data;

    public LengthPrefixedStrings(byte[] data) {
        this.data = data;
    }

    @Override
    public final void writeTo(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.write(this.data);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("\"");
        if (this.cachedText == null) {
            StringBuilder sb = new StringBuilder();
            if (this.cachedParts == null) {
                ArrayList arrayList = new ArrayList();
                int i = 0;
                // each part is one unsigned length byte followed by that many bytes
                while (i < this.data.length) {
                    int start = i + 1;
                    // The mask reads the length byte as 0 to 255; data {2, 'h', 'i', 1, 'x'}
                    // yields parts "hi" and "x", and empty data yields no parts.
                    int end = start + (this.data[i] & 0xff);
                    arrayList.add(Arrays.copyOfRange(this.data, start, end));
                    i = end;
                }
                ArrayList arrayList2 = new ArrayList(arrayList.size());
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    try {
                        // Every Java platform must support UTF-8, so the catch branch is not
                        // expected to run.
                        arrayList2.add(new String((byte[]) next, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        ThrowHelper.throwAssertion(e);
                        return null;
                    }
                }
                this.cachedParts = DesugarCollections.unmodifiableList(arrayList2);
            }
            // Parts "hi" and "x" join to hi / x, so toString returns "hi / x" in quotes; no parts
            // give an empty pair of quotes.
            Iterator<String> it2 = this.cachedParts.iterator();
            while (it2.hasNext()) {
                sb.append(it2.next());
                if (it2.hasNext()) {
                    sb.append(" / ");
                }
            }
            this.cachedText = sb.toString();
        }
        return StringBuilderUtils.appendAndBuild(builder, this.cachedText, "\"");
    }
}
