/*
 * Wraps a Map and hides any entry whose key is null from lookups and counts. containsKey and get
 * answer as if the null key were absent, size subtracts it, and isEmpty treats a map holding only
 * that key as empty. Writes, removal, clear and values() pass straight to the delegate.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HiddenNullKeyMap extends AbstractTaskAdapter implements Map {

    public final Map delegate;

    @Override
    public final Object getDelegate() {
        return this.delegate;
    }

    @Override
    public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final boolean containsKey(Object key) {
        // A null key reports false even when the delegate holds one.
        return key != null && this.delegate.containsKey(key);
    }

    @Override
    public final boolean containsValue(Object value) {
        // Scans the wrapped entrySet() rather than the delegate, so the null-key entry's value is
        // counted only if that wrapped set yields it.
        FilteredSet entryIterator = (FilteredSet) this.entrySet();
        Iterator entryIt = entryIterator.iterator();
        if (value == null) {
            do {
                if (!entryIt.hasNext()) {
                    return false;
                }
            } while (((Map.Entry)entryIt.next()).getValue() != null);
        } else {
            do {
                if (!entryIt.hasNext()) {
                    return false;
                }
            } while (!value.equals(((Map.Entry) entryIt.next()).getValue()));
        }
        return true;
    }

    @Override
    public final Set entrySet() {
        return CryptoUtils.wrapFiltered(this.delegate.entrySet(), new NullKeyFilter(0));
    }

    @Override
    public final boolean equals(Object other) {
        return other != null && AtomicUpdaterStrategy.mapEquals(this, other);
    }

    @Override
    public final Object get(Object key) {
        // Casts the result to List, so a stored value of any other type throws ClassCastException
        // here.
        return key == null ? null : (List) this.delegate.get(key);
    }

    @Override
    public final int hashCode() {
        return CryptoUtils.setHashCode(entrySet());
    }

    @Override
    public final boolean isEmpty() {
        // A delegate holding only {null=x} has size 1 and contains null, so this returns true.
        return this.delegate.isEmpty() || this.delegate.size() == 1 && this.delegate.containsKey(null);
    }

    @Override
    public final Set keySet() {
        return CryptoUtils.wrapFiltered(this.delegate.keySet(), new NullKeyFilter(1));
    }

    @Override
    public final Object put(Object key, Object value) {
        // A put with a null key still reaches the delegate, but that entry is then hidden from
        // get, containsKey and size.
        return this.delegate.put(key, value);
    }

    @Override
    public final void putAll(Map from) {
        this.delegate.putAll(from);
    }

    @Override
    public final Object remove(Object key) {
        return this.delegate.remove(key);
    }

    @Override
    public final int size() {
        // For example, three delegate entries with one null key give 3 - 1 = 2.
        int size = this.delegate.size();
        int nullKey = this.delegate.containsKey(null) ? 1 : 0;
        return size - nullKey;
    }

    @Override
    public final Collection values() {
        // Not filtered, so the null-key value is included and values().size() can exceed size() by
        // one.
        return this.delegate.values();
    }

    public HiddenNullKeyMap(Map delegate) {
        super(18);
        this.delegate = delegate;
    }
}
