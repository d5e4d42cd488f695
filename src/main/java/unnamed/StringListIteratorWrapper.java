/*
 * Gives a read-only ListIterator view that forwards navigation and index queries to delegate,
 * casting each returned element to String. add, remove and set reject every call with an
 * exception. delegate has no constructor and must be assigned before first use, or calls throw
 * NullPointerException.
 */
package unnamed;

import java.util.ListIterator;

public final class StringListIteratorWrapper implements ListIterator {
    public ListIterator delegate;

    @Override
    public final void add(Object element) {
        // The cast runs before the throw, so a non-String element raises ClassCastException
        // instead of UnsupportedOperationException.
        String string = (String) element;
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public final Object next() {
        return (String) delegate.next();
    }

    @Override
    public final int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public final Object previous() {
        return (String) delegate.previous();
    }

    @Override
    public final int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        String string = (String) element;
        throw new UnsupportedOperationException();
    }
}
