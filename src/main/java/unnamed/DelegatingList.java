/*
 * Presents any List as a sequential list and sends every operation to that backing list, so
 * changes made through this view write through to it. Iteration goes through a ListIteratorAdapter
 * built from the backing list's own iterator at the requested index, with the tag 1. Size and
 * range removal call the backing list directly.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public final class DelegatingList extends AbstractSequentialList implements Serializable {
    public final List delegate;
    public final ListOwner parent;

    public DelegatingList(ListOwner listOwner, List list) {
        // Throws NullPointerException right away when the backing list is null, instead of failing
        // on first use.
        list.getClass();
        this.delegate = list;
        this.parent = listOwner;
    }

    @Override // java.util.AbstractList, java.util.List
    public final ListIterator listIterator(int i) {
        return new ListIteratorAdapter(this, this.delegate.listIterator(i), 1);
    }

    @Override // java.util.AbstractList, java.util.AbstractCollection, java.util.List, java.util.Collection
    public final int size() {
        return this.delegate.size();
    }

    @Override // java.util.AbstractList
    public final void removeRange(int i, int i2) {
        // Clearing the half-open subList view removes elements i through i2 - 1 from the backing
        // list in one step, for example (2, 5) removes indexes 2, 3 and 4.
        this.delegate.subList(i, i2).clear();
    }
}
