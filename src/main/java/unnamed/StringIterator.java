/*
 * Iterator view over a delegate that casts each element to String and refuses removal.
 */
package unnamed;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    /**
     * Must be assigned before use: hasNext and next use it directly, and an element that is not a
     * String makes next throw ClassCastException.
     */
    public Iterator delegate;

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return (String) this.delegate.next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
