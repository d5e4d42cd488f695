/*
 * Keeps a LinkedHashMap, which iterates in insertion order, and a second map beside the ListSource
 * handed to the parent class.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapHolder extends AbstractSource {
    public final LinkedHashMap keyMap;
    public final Map entries;

    public MapHolder(ListSource source, LinkedHashMap keyMap, Map entries) {
        super(source);
        this.entries = entries;
        this.keyMap = keyMap;
    }
}
