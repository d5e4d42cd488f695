/*
 * Collects entries plus a running offset that advance raises by 1000 per call, for example to 2000
 * after two calls. toString prints each entry followed by a space, then '[' and the offset handed
 * to LayoutSpacers with ']'.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ItemListBuilder {
    /**
     * Starts null and must be assigned before toString is called.
     */
    public ArrayList items = null;
    public int offset = 0;

    public final void advance() {
        this.offset += 1000;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            sb.append((ItemEntry) it.next()).append(' ');
        }
        return LayoutSpacers.appendOffset(sb.append('['), this.offset, ']');
    }
}
