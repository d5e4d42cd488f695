/*
 * Extends rj6 with one public map that iterates in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;

public final class MapHolder2 extends rj6 {
    public final LinkedHashMap entries = new LinkedHashMap();
}
