/*
 * Base for read-only collections. Every mutator is final and throws UnsupportedOperationException,
 * while subclasses supply membership, size, the list view, iteration and element copying. toArray
 * is built on the subclass hooks internalArray, internalArrayStart, internalArrayEnd and
 * copyIntoArray, and iterator delegates to unmodifiableIterator.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    public static final Object[] EMPTY_ARRAY = new Object[0];

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public abstract ImmutableListView asList();

    @Override // java.util.AbstractCollection, java.util.Collection
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public abstract boolean contains(Object obj);

    public abstract int copyIntoArray(int offset, Object[] array);

    /**
     * Null here means no backing array is exposed, so toArray falls back to allocating and calling
     * copyIntoArray. A subclass returning an array must also override the start and end methods,
     * which throw by default.
     */
    public Object[] internalArray() {
        return null;
    }

    @Override // java.util.AbstractCollection
    public Iterator iterator() {
        return unmodifiableIterator();
    }

    public abstract boolean isPartialView();

    public int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }

    public int internalArrayStart() {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] array) {
        int size = size();
        if (array.length < size) {
            Object[] internalArray = internalArray();
            if (internalArray != null) {
                // Fast path: only the live range of the backing array is copied, into an array of
                // the caller's component type.
                return Arrays.copyOfRange(internalArray, internalArrayStart(), internalArrayEnd(), array.getClass());
            }
            if (array.length != 0) {
                // Shrinking to length zero and then growing gives a fresh, null-filled array of
                // the caller's runtime type without carrying over its old elements. For example, a
                // String[2] passed for a size-5 collection becomes a new String[5].
                array = Arrays.copyOf(array, 0);
            }
            array = Arrays.copyOf(array, size);
        } else if (array.length > size) {
            // When the caller's array is longer, the slot right after the last element is nulled.
            // For example, size 3 in a length-5 array clears index 3.
            array[size] = null;
        }
        copyIntoArray(0, array);
        return array;
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        // For a non-empty collection this takes the allocating path and yields an Object[]. An
        // empty collection gets the shared EMPTY_ARRAY back.
        return toArray(EMPTY_ARRAY);
    }

    public abstract UnmodifiableListIterator unmodifiableIterator();
}
