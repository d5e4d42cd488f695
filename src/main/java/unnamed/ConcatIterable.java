/*
 * Iterates several iterables in sequence by wrapping the array in an IndexedIterable sized to its
 * length and handing that to a fresh ConcatIterator.
 */
package unnamed;

import java.util.Iterator;

public final class ConcatIterable extends BracketedIterable {
    public final Iterable[] iterables;

    public ConcatIterable(Iterable[] iterables) {
        this.iterables = iterables;
    }

    @Override
    public final Iterator iterator() {
        IndexedIterable indexedIterable = new IndexedIterable(this, this.iterables.length);
        ConcatIterator concatIterator = new ConcatIterator();
        // Each call builds a new iterator set to INITIAL, so an earlier traversal's position is
        // not reused.
        concatIterator.state = IteratorState.INITIAL;
        concatIterator.source = indexedIterable;
        return concatIterator;
    }
}
