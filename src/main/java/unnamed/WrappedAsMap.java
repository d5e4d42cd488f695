/*
 * Presents a multimap's key-to-list map as a Map whose values are live wrappers around each stored
 * list. The wrappers are bound to the owning multimap and key. Reads pass through to backingMap,
 * turning ClassCastException and NullPointerException into a miss. Removal returns a detached copy
 * of the values and keeps the owner's total value count in step. The entry set and values view are
 * built on first use and cached here; the key set is cached on the owner.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public class WrappedAsMap extends AbstractMap {
    public transient WrappedAsMapEntrySet entrySetCache;
    public final transient Map backingMap;
    public final MapBackedMultimap owner;
    public transient WrappedValues valuesCache;

    public WrappedAsMap(MapBackedMultimap owner, Map backingMap) {
        super();
        this.owner = owner;
        this.backingMap = backingMap;
    }

    /**
     * Lists that implement RandomAccess get a WrappedList and all others a plain
     * WrappedCollection, with null as the last argument in both cases.
     */
    public final WrappedEntry wrapEntry(Map.Entry entry) {
        Object key = entry.getKey();
        List value = (List) entry.getValue();
        boolean isRandomAccess = value instanceof RandomAccess;
        MapBackedMultimap ownerRef = this.owner;

        WrappedCollection wrappedCollection = isRandomAccess ? new WrappedList(ownerRef, key, value, null)
                        : new WrappedCollection(ownerRef, key, value, null);
        return new WrappedEntry(key, wrappedCollection);
    }

    @Override
    public final void clear() {
        MapBackedMultimap ownerRef = this.owner;
        Map currentMap = ownerRef.map;
        // When this view covers the owner's whole map, the owner clears everything at once.
        // Otherwise entries are removed one at a time through CollectionIterator.
        if (backingMap == currentMap) {
            ownerRef.clearEntries();
        } else {
            CollectionIterator t = new CollectionIterator(this);
            while (t.hasNext()) {
                t.next();
                t.remove();
            }
        }
    }

    @Override
    public final boolean containsKey(Object obj) {
        Map map = this.backingMap;
        map.getClass();
        // Lookups with a key the map rejects, for example a wrong type or a null key, give false
        // instead of an exception.
        try {
            return map.containsKey(obj);
        } catch (ClassCastException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    @Override
    public final Set entrySet() {
        Set se = entrySetCache;
        if (se == null) {
            se = new WrappedAsMapEntrySet(this);
            entrySetCache = (WrappedAsMapEntrySet) se;
        }
        return se;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality and hashCode delegate to backingMap, so this view equals any map with the same
        // keys and equal value lists.
        return obj == this || backingMap.equals(obj);
    }

    @Override
    public final Object get(Object obj) {
        Map map = this.backingMap;
        map.getClass();
        WrappedCollection wrapped = null;
        Object value = null;
        // Rejected keys are swallowed here, leaving value null, so such lookups return null like a
        // missing key.
        try {
            value = map.get(obj);
        } catch (ClassCastException e) {

        } catch (NullPointerException e) {

        }
        Collection collection = (Collection) value;
        // A new wrapper is made on every call, so two calls for the same key return different but
        // equal wrappers over the same list.
        if (collection != null) {
            List list = (List) collection;
            boolean isRandomAccess = list instanceof RandomAccess;
            MapBackedMultimap ownerRef = this.owner;
            wrapped = isRandomAccess ? new WrappedList(ownerRef, obj, list, null)
                            : new WrappedCollection(ownerRef, obj, list, null);
        }
        return wrapped;
    }

    @Override
    public final int hashCode() {
        return backingMap.hashCode();
    }

    @Override
    public Set keySet() {
        MapBackedMultimap ownerRef = this.owner;
        // The key set is cached on the owner, not on this view, so all views of that owner share
        // it.
        Set keySet = ownerRef.keySetCache;
        if (keySet == null) {
            keySet = ownerRef.createKeySet();
            ownerRef.keySetCache = keySet;
        }
        return keySet;
    }

    @Override
    public final Object remove(Object o) {
        // Values are copied into a new owner collection before the stored list is cleared;
        // clearing first would leave the copy empty. For a key mapped to three values, totalSize
        // drops by 3 and the caller gets those three values. Wrappers still holding the old list
        // see it empty.
        Collection removed = (Collection) backingMap.remove(o);
        if (removed == null) {
            return null;
        }
        MapBackedMultimap ownerRef = this.owner;
        Collection copy = ownerRef.createCollection();
        copy.addAll(removed);
        int size = removed.size();
        ownerRef.totalSize -= size;
        removed.clear();
        return copy;
    }

    @Override
    public final int size() {
        // Counts keys, not values.
        return backingMap.size();
    }

    @Override
    public final String toString() {
        return backingMap.toString();
    }

    @Override
    public final Collection values() {
        WrappedValues values = valuesCache;
        if (values == null) {
            values = new WrappedValues(this);
            valuesCache = values;
        }
        return values;
    }
}
