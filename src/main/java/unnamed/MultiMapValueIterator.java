package unnamed;

import j$.util.Objects;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks every value of every key in the owner's map, keeping its total size in step on removal. */
public final class MultiMapValueIterator implements Iterator {
    /**
     * Owner whose totalSize is decremented on each remove, so the map's size stays equal to the
     * number of values.
     */
    public final ArrayListMultimapView owner;
    public final Iterator entries;
    public Object key;
    public Collection currentValues;
    public Iterator valueIterator;

    public MultiMapValueIterator(ArrayListMultimapView view) {
        owner = view;
        entries = view.map.entrySet().iterator();
        key = null;
        currentValues = null;
        // Starting with an empty iterator makes the first next() load the first entry's values.
        valueIterator = EmptyIterator.INSTANCE;
    }

    @Override
    public final boolean hasNext() {
        // This is only correct if the map never holds an empty collection; remove keeps that true
        // by dropping emptied keys.
        return entries.hasNext() || valueIterator.hasNext();
    }

    @Override
    public final Object next() {
        // When the current key's values run out, move to the next entry. If there is none,
        // entries.next() throws NoSuchElementException.
        if (!valueIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            key = entry.getKey();
            currentValues = (Collection) entry.getValue();
            valueIterator = currentValues.iterator();
        }
        return valueIterator.next();
    }

    @Override
    public final void remove() {
        // The value must be removed first, so the emptiness check below sees the collection after
        // removal.
        valueIterator.remove();
        Collection values = currentValues;
        // Throws if remove() is called before any next(), because no entry has been loaded yet.
        Objects.requireNonNull(values);
        // Drop the key once its last value is gone.
        if (values.isEmpty()) {
            entries.remove();
        }
        owner.totalSize--;
    }
}
