/*
 * Keeps a caller-supplied map as entries on top of BaseOrderedMap.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OrderedMapHolder extends BaseOrderedMap {
    public final Map entries;

    public OrderedMapHolder(ChatViewModel2 chatViewModel2, MapKeyDescriptor mapKeyDescriptor, LinkedHashMap linkedHashMap, Map map) {
        super();
        // getClass throws NullPointerException for a null descriptor or map.
        mapKeyDescriptor.getClass();
        map.getClass();
        this.entries = map;
    }
}
