/*
 * Adapts three kinds of multimap traversal to one Iterator, with kind fixed by the constructor
 * used. Kind 0 walks a WrappedAsMap's backing map entries and returns wrapped entries; kind 1
 * walks map entries from a supplied iterator and returns their keys; kind 2 walks the elements of
 * a MultimapCollection. For kinds 0 and 1, next() stores the current value collection or entry in
 * checkSrc, and remove() clears that collection, subtracts its size from the multimap's totalSize,
 * then nulls checkSrc. For kind 2, checkSrc is the collection seen at construction and is compared
 * on every hasNext() and next().
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CollectionIterator implements Iterator {
    public final int kind;
    public final Object owner;
    /**
     * For kinds 0 and 1 this is the value collection or entry from the last next(), or null before
     * the first next() and after each remove(); for kind 2 it is the collection captured at
     * construction.
     */
    public Object checkSrc;
    public final Iterator delegate;

    public CollectionIterator(WrappedAsMap entry) {
        kind = 0;
        this.owner = entry;
        this.delegate = entry.backingMap.entrySet().iterator();
    }

    public CollectionIterator(MapViewBase entry, Iterator delegate) {
        kind = 1;
        this.owner = entry;
        this.delegate = delegate;
    }

    public CollectionIterator(MultimapCollection entry) {
        kind = 2;
        this.owner = entry;
        this.checkSrc = entry.collection;
        // A List gets a ListIterator and any other collection a plain iterator; both are held only
        // as Iterator here.
        this.delegate = entry.collection instanceof List
                ? ((List<?>) entry.collection).listIterator() : entry.collection.iterator();
    }

    public CollectionIterator(MultimapCollection entry, ListIterator delegate) {
        kind = 2;
        this.owner = entry;
        this.checkSrc = entry.collection;
        this.delegate = delegate;
    }

    public void checkForComodification() {
        MultimapCollection entry = (MultimapCollection) owner;
        // refreshModCount runs before the identity test, and if entry.collection is then a
        // different object from the one captured, iteration fails with a concurrent-modification
        // error.
        entry.refreshModCount();
        if (entry.collection != checkSrc) ThrowHelper.throwConcurrentModification();
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0 -> {
                return delegate.hasNext();
            }
            case 1 -> {
                return delegate.hasNext();
            }
            default -> {
                // Kind 2 checks before hasNext() and next(), but remove() does no check.
                checkForComodification();
                return delegate.hasNext();
            }
        }
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0 -> {
                Map.Entry<Object, Collection> next0 = (Map.Entry<Object, Collection>) delegate.next();
                // The value collection is kept so remove() can clear it and know how many elements
                // leave totalSize.
                checkSrc = next0.getValue();
                return ((WrappedAsMap) owner).wrapEntry(next0);
            }
            case 1 -> {
                Map.Entry next1 = (Map.Entry) delegate.next();
                // The whole entry is kept, and remove() later reads its value collection.
                checkSrc = next1;
                return next1.getKey();
            }
            default -> {
                checkForComodification();
                return delegate.next();
            }
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0 -> {
                if (checkSrc != null) {
                    // The entry leaves the map first, then its elements are counted out: a value
                    // collection of 3 with totalSize 10 leaves totalSize 7 and the collection
                    // empty.
                    delegate.remove();
                    MapBackedMultimap multimap = ((WrappedAsMap) owner).owner;
                    multimap.totalSize -= ((Collection) checkSrc).size();
                    ((Collection) checkSrc).clear();
                    checkSrc = null;
                } else {
                    ThrowHelper.throwIllegalStateMessage("no calls to next() since the last call to remove()");
                }
            }
            case 1 -> {
                if (checkSrc != null) {
                    // The value collection is read before delegate.remove() detaches the entry.
                    Map.Entry<?, Collection> entry = (Map.Entry<?, Collection>) checkSrc;
                    Collection<?> collection = entry.getValue();
                    delegate.remove();
                    MapBackedMultimap multimap = ((MapViewBase) owner).multimap;
                    multimap.totalSize -= collection.size();
                    collection.clear();
                    checkSrc = null;
                } else {
                    ThrowHelper.throwIllegalStateMessage("no calls to next() since the last call to remove()");
                }
            }
            default -> {
                delegate.remove();
                MultimapCollection entry = (MultimapCollection) owner;
                // Exactly one element left the collection, so totalSize drops by one before the
                // collection's own bookkeeping is updated.
                entry.multimap.totalSize--;
                entry.updateAfterRemove();
            }
        }
    }
}
