/*
 * List view that applies mapper to an element of the source list each time it is read or removed.
 * Size, emptiness, iteration and range removal go to the source, so changes to the source show
 * through the view and removals through the view change the source.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class MappedList extends AbstractList implements Serializable, RandomAccess {
    public final ListOwner mapper;
    public final List source;

    public MappedList(ListOwner mapper, List source)
    {
        // Throws NullPointerException at construction when source is null, rather than on first
        // use.
        source.getClass();
        this.source = source;
        this.mapper = mapper;
        return;
    }

    @Override
    public final Object get(int index)
    {
        return this.mapper.apply(this.source.get(index));
    }

    @Override
    public final boolean isEmpty()
    {
        return this.source.isEmpty();
    }

    @Override
    public final Iterator iterator()
    {
        return this.listIterator();
    }

    @Override
    public final ListIterator listIterator(int index)
    {
        // Iteration wraps the source's own list iterator, started at the same index, in a
        // ListIteratorAdapter.
        return new ListIteratorAdapter(this, this.source.listIterator(index), 0);
    }

    @Override
    public final Object remove(int index)
    {
        // Removes from the source but returns the mapped form of the removed element, not the raw
        // one.
        return this.mapper.apply(this.source.remove(index));
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex)
    {
        // Clearing the source's subList removes the half-open range fromIndex to toIndex - 1 in
        // one step.
        this.source.subList(fromIndex, toIndex).clear();
        return;
    }

    @Override
    public final int size()
    {
        return this.source.size();
    }
}
