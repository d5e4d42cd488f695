/*
 * Merges the second FreezableMap into the first, replacing a frozen first map with a mutable copy.
 * If the second map is empty, the first is returned as is, even when frozen.
 */
package unnamed;

import java.util.Map;

public final class MapMerger {
    public static FreezableMap merge(Object obj, Object obj2) {
        FreezableMap freezableMap = (FreezableMap)obj;
        FreezableMap freezableMap2 = (FreezableMap)obj2;
        if (!freezableMap2.isEmpty()) {
            if (!freezableMap.isMutable) {
                freezableMap = freezableMap.mutableCopy();
            }
            freezableMap.checkMutable();
            if (!freezableMap2.isEmpty()) {
                freezableMap.putAll((Map)freezableMap2);
            }
        }
        return freezableMap;
    }
}
