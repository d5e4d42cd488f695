/*
 * A values view over one of three backing sources, chosen by kind: 0 is a CollectionMultimap whose
 * per-key collections are read together as one collection, 1 is a CompactMap, and any other kind
 * is a DelegatingMap. Every operation reads kind, casts source to the matching type and calls into
 * it, so kind and source must agree or the first call throws ClassCastException. For kind 2,
 * removal first goes through the AbstractCollection iterator path. If that iterator rejects
 * removal, it falls back to removing by key.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CollectionView extends AbstractCollection {
    /**
     * Values other than 0 and 1 are handled as a DelegatingMap in every method.
     */
    public final int kind;
    public final Object source;

    public CollectionView(DelegatingMap source) {
        this.kind = 2;
        this.source = source;
    }

    /**
     * Nothing checks that source fits kind; a mismatch only surfaces as a ClassCastException when
     * a method runs.
     */
    public CollectionView(int kind, Serializable source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void clear() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                ((CollectionMultimap)source).clearAll();
                return;
            }
            case 1: {
                ((CompactMap)source).clear();
                return;
            }
            default: {
                ((DelegatingMap)source).clear();
            }
        }
    }

    @Override
    public boolean contains(Object object) {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                // Walks each key's collection and stops at the first one containing the object, so
                // a miss costs a scan of every stored value.
                for (Collection collection : (Collection<Collection>)((CollectionMultimap)source).asMap().values()) {
                    if (collection.contains(object)) {
                        return true;
                    }
                }
                return false;
            }
            case 2: {
                return ((DelegatingMap)source).containsValue(object);
            }
        }
        // Kind 1 falls through to AbstractCollection.contains, which walks iterator().
        return super.contains(object);
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 2: {
                return ((DelegatingMap)this.source).isEmpty();
            }
        }
        // Other kinds use AbstractCollection.isEmpty, which tests size() == 0.
        return super.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                return new MultimapValueIterator((CollectionMultimap)source);
            }
            case 1: {
                // The local is reassigned to 2 and passed to CompactMapIterator as its second
                // argument.
                kind = 2;
                CompactMap compactMap = (CompactMap)source;
                Map map = compactMap.delegateOrNull();
                // When the CompactMap already has a delegate map, iterate that map's values
                // directly; otherwise iterate its compact storage.
                if (map != null) {
                    return map.values().iterator();
                }
                return new CompactMapIterator(compactMap, kind);
            }
        }
        // Wraps the entry iterator so next() yields values; reached for kind 2 and any other
        // unlisted kind.
        return new EntryValueIterator(((DelegatingMap)source).entrySet().iterator());
    }

    @Override
    public boolean remove(Object object) {
        switch (this.kind) {
            case 2: {
                DelegatingMap map = (DelegatingMap)this.source;
                try {
                    // AbstractCollection.remove finds the value through iterator() and calls
                    // Iterator.remove; an iterator without removal support lands in the catch.
                    return super.remove(object);
                }
                catch (UnsupportedOperationException unsupportedOperationException) {
                    // Fall back to removing the first entry whose value matches.
                    Iterator iterator = map.entrySet().iterator();
                    Map.Entry entry;
                    do {
                        if (!iterator.hasNext()) {
                            return false;
                        }
                        entry = (Map.Entry)iterator.next();
                    } while (!h20.y(object, entry.getValue()));
                    // Only the first entry that passes the loop test is removed, so equal values
                    // under other keys stay.
                    map.remove(entry.getKey());
                    return true;
                }
            }
        }
        return super.remove(object);
    }

    @Override
    public boolean removeAll(Collection object) {
        switch (this.kind) {
            case 2: {
                DelegatingMap map = (DelegatingMap)this.source;
                try {
                    // Forces a NullPointerException for a null argument before any work is done.
                    object.getClass();
                    return super.removeAll((Collection<?>)object);
                }
                catch (UnsupportedOperationException unsupportedOperationException) {
                    // Collects the keys whose values are in the argument, then removes them
                    // through keySet. Example: {a=1, b=2, c=1} with [1] gives keys {a, c}, leaving
                    // {b}.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                        if (!object.contains(entry.getValue())) continue;
                        hashSet.add(entry.getKey());
                    }
                    return map.keySet().removeAll(hashSet);
                }
            }
        }
        return super.removeAll(object);
    }

    @Override
    public boolean retainAll(Collection object) {
        switch (this.kind) {
            case 2: {
                DelegatingMap map = (DelegatingMap)this.source;
                try {
                    object.getClass();
                    return super.retainAll((Collection<?>)object);
                }
                catch (UnsupportedOperationException unsupportedOperationException) {
                    // Keeps the keys whose values are in the argument. Example: {a=1, b=2} with
                    // [1] keeps {a} and removes b through keySet.retainAll.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>)map.entrySet()) {
                        if (!object.contains(entry.getValue())) continue;
                        hashSet.add(entry.getKey());
                    }
                    return map.keySet().retainAll(hashSet);
                }
            }
        }
        return super.retainAll(object);
    }

    @Override
    public final int size() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0: {
                // Reads the multimap's running total instead of summing its collections.
                return ((CollectionMultimap)source).totalSize;
            }
            case 1: {
                return ((CompactMap)source).size();
            }
        }
        // Reads the size from the delegate field, not through a DelegatingMap method.
        return ((DelegatingMap)source).delegate.size();
    }
}
