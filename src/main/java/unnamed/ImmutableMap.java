/*
 * Base for read-only maps: the final mutators clear, put, putAll and remove throw
 * UnsupportedOperationException, while reads rest on the abstract get and size and on lazily built
 * views. Subclasses supply get, isPartial and the three create factories; entrySet, keySet and
 * valuesView each build their view once and cache it in a transient field, so serialized copies
 * rebuild the caches on first use. copyOf reuses a suitable instance or copies entries through
 * ImmutableMapBuilder, and equals, hashCode and toString are derived from the entry set.
 */
package unnamed;

import j$.util.Map$_CC;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class ImmutableMap implements Map, Serializable, j$.util.Map {
    public transient ImmutableSetView entrySetCache;
    public transient ImmutableSetView keySetCache;
    public transient ImmutableCollection valuesCache;

    /**
     * Returns the argument itself only when it is an ImmutableMap that is neither a SortedMap nor
     * partial; every other map has all its entries copied into a new builder.
     */
    public static ImmutableMap copyOf(Map map) {
        if ((map instanceof ImmutableMap) && !(map instanceof SortedMap)) {
            ImmutableMap immutableMap = (ImmutableMap) map;
            if (!immutableMap.isPartial()) {
                return immutableMap;
            }
        }
        Iterable entrySet = map.entrySet();
        boolean isCollection = entrySet instanceof Collection;
        // Pre-sizes the builder to the entry count when the entry set is a Collection, otherwise
        // starts at 4.
        ImmutableMapBuilder immutableMapBuilder = new ImmutableMapBuilder(isCollection ? ((Collection) entrySet).size() : 4);
        if (isCollection) {
            // The check allows two array slots per entry, so 3 entries need 6 slots; the array is
            // grown only when it is shorter than that.
            int size = ((Collection) entrySet).size() * 2;
            Object[] objArr = immutableMapBuilder.entries;
            if (size > objArr.length) {
                immutableMapBuilder.entries = Arrays.copyOf(objArr, ArrayGrowth.expandCapacity(objArr.length, size));
            }
        }
        Iterator it = ((Iterable) entrySet).iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Entries are added in the source map's own iteration order.
            immutableMapBuilder.put(entry.getKey(), entry.getValue());
        }
        return immutableMapBuilder.build();
    }

    @Override // java.util.Map
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override // j$.util.Map
    public Object compute(Object obj, BiFunction biFunction) {
        // compute, computeIfAbsent, computeIfPresent, merge, putIfAbsent, both replace forms,
        // replaceAll and remove(key, value) defer to the j$ backport's Map default implementations
        // instead of throwing here.
        return Map$_CC.$default$compute(this, obj, biFunction);
    }

    @Override // j$.util.Map
    public Object computeIfAbsent(Object obj, Function function) {
        return Map$_CC.$default$computeIfAbsent(this, obj, function);
    }

    @Override // j$.util.Map
    public Object computeIfPresent(Object obj, BiFunction biFunction) {
        return Map$_CC.$default$computeIfPresent(this, obj, biFunction);
    }

    @Override // java.util.Map
    public final boolean containsKey(Object obj) {
        // Presence is judged by a non-null get, so a key whose lookup yields null counts as
        // absent.
        return get(obj) != null;
    }

    @Override // java.util.Map
    public final boolean containsValue(Object obj) {
        // Searches the cached values view, creating it on the first call.
        return valuesView().contains(obj);
    }

    public abstract ImmutableSetView createEntrySet();

    public abstract ImmutableSetView createKeySet();

    public abstract ImmutableCollection createValuesView();

    @Override // java.util.Map
    public ImmutableSetView entrySet() {
        // Lazy cache without locking: threads calling at the same moment for the first time may
        // each build a view, and each returns the one it built.
        ImmutableSetView immutableSetView = this.entrySetCache;
        if (immutableSetView != null) {
            return immutableSetView;
        }
        ImmutableSetView createEntrySet = createEntrySet();
        this.entrySetCache = createEntrySet;
        return createEntrySet;
    }

    @Override // java.util.Map
    public final boolean equals(Object obj) {
        return AtomicUpdaterStrategy.mapEquals(this, obj);
    }

    @Override // j$.util.Map
    public void forEach(BiConsumer biConsumer) {
        Map$_CC.$default$forEach(this, biConsumer);
    }

    @Override // java.util.Map
    public abstract Object get(Object obj);

    @Override // java.util.Map
    public ImmutableSetView keySet() {
        ImmutableSetView immutableSetView = this.keySetCache;
        if (immutableSetView != null) {
            return immutableSetView;
        }
        ImmutableSetView createKeySet = createKeySet();
        this.keySetCache = createKeySet;
        return createKeySet;
    }

    @Override // java.util.Map, j$.util.Map
    public final Object getOrDefault(Object obj, Object obj2) {
        Object obj3 = get(obj);
        // A null from get is treated as absent, so the default comes back for missing keys.
        return obj3 != null ? obj3 : obj2;
    }

    public ImmutableCollection valuesView() {
        ImmutableCollection immutableCollection = this.valuesCache;
        if (immutableCollection != null) {
            return immutableCollection;
        }
        ImmutableCollection createValuesView = createValuesView();
        this.valuesCache = createValuesView;
        return createValuesView;
    }

    @Override // java.util.Map
    public final int hashCode() {
        // Hashed from the entry set on every call; the result is not cached.
        return CryptoUtils.setHashCode(entrySet());
    }

    @Override // java.util.Map
    public final boolean isEmpty() {
        return size() == 0;
    }

    /**
     * When true, copyOf copies this map rather than returning it.
     */
    public abstract boolean isPartial();

    @Override // j$.util.Map
    public Object merge(Object obj, Object obj2, BiFunction biFunction) {
        return Map$_CC.$default$merge(this, obj, obj2, biFunction);
    }

    @Override // java.util.Map
    public final Object put(Object obj, Object obj2) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Map
    public final void putAll(Map map) {
        throw new UnsupportedOperationException();
    }

    @Override // j$.util.Map
    public Object putIfAbsent(Object obj, Object obj2) {
        return Map$_CC.$default$putIfAbsent(this, obj, obj2);
    }

    @Override // java.util.Map
    public final Object remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // j$.util.Map
    public Object replace(Object obj, Object obj2) {
        return Map$_CC.$default$replace(this, obj, obj2);
    }

    @Override // j$.util.Map
    public void replaceAll(BiFunction biFunction) {
        Map$_CC.$default$replaceAll(this, biFunction);
    }

    @Override
    public final String toString() {
        int size = size();
        // The size is checked as non-negative before it sizes the buffer.
        AtomicUpdaterStrategy.checkNonNegative(size, "size");
        // Reserves 8 characters per entry, capped at 2^30; 5 entries give capacity 40, and the
        // long multiply keeps very large sizes from overflowing int.
        StringBuilder sb = new StringBuilder((int) Math.min(size * 8L, 1073741824L));
        sb.append('{');
        // first suppresses the separator before the first entry, giving output like {a=1, b=2}; an
        // empty map prints {}.
        boolean first = true;
        Iterator it = entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (!first) {
                sb.append(", ");
            }
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            first = false;
        }
        sb.append('}');
        return sb.toString();
    }

    @Override // java.util.Map
    public Collection values() {
        // Returns the same cached view valuesView builds.
        return valuesView();
    }

    @Override // java.util.Map, j$.util.Map
    public boolean replace(Object obj, Object obj2, Object obj3) {
        return Map$_CC.$default$replace(this, obj, obj2, obj3);
    }

    @Override // j$.util.Map
    public boolean remove(Object obj, Object obj2) {
        return Map$_CC.$default$remove(this, obj, obj2);
    }
}
