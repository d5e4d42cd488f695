/*
 * A multimap stored as a map from each key to a collection of its values, with totalSize counting
 * values across every collection. putEntry creates a key's collection on first use through the
 * subclass's createCollection, and counts a value only when the add succeeds. The map view is
 * built on first request and cached in the inherited cachedAsMap.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public abstract class MapBackedMultimap extends AbstractCollectionBase implements Serializable {
    public final transient Map map;
    public transient int totalSize;

    public MapBackedMultimap(Map map) {
        super(0);
        // the backing map has to start out empty
        if (!map.isEmpty()) {
            // If fail returns instead of throwing, throw null still stops construction, with a
            // NullPointerException.
            Preconditions.fail();
            throw null;
        }
        this.map = map;
    }

    @Override // unnamed.AbstractCollectionBase
    public final Map asMap() {
        Map asMap = this.cachedAsMap;
        if (asMap == null) {
            asMap = createAsMap();
            this.cachedAsMap = asMap;
        }
        return asMap;
    }

    public final void clearEntries() {
        // Each collection is cleared, not just dropped from the map, so collection objects still
        // referenced elsewhere end up empty too.
        for (Collection collection : (Collection<Collection>) this.map.values()) {
            collection.clear();
        }
        this.map.clear();
        this.totalSize = 0;
    }

    public WrappedAsMap createAsMap() {
        return new WrappedAsMap(this, this.map);
    }

    public KeySetView createKeySet() {
        return new KeySetView(this, this.map);
    }

    public abstract Collection createCollection();

    public final boolean putEntry(Object key, Object value) {
        Collection collection = (Collection) this.map.get(key);
        // First value for this key: the collection goes into the map only after it has accepted
        // the value, so this path never stores an empty collection.
        if (collection == null) {
            Collection createCollection = createCollection();
            if (createCollection.add(value)) {
                this.totalSize++;
                this.map.put(key, createCollection);
                return true;
            }
            ThrowHelper.throwAssertion("New Collection violated the Collection spec");
            return false;
        }
        // A collection that rejects duplicates returns false here and totalSize stays the same.
        // For example, adding the same value twice under one key in a set-backed subclass leaves
        // the count at 1.
        if (!collection.add(value)) {
            return false;
        }
        this.totalSize++;
        return true;
    }
}
