/*
 * Presents the keys of an ImmutableLookupMap as a set view. Membership and size come from the map,
 * while ordering, iteration and array copying come from a separate key list.
 */
package unnamed;

public final class MapKeySetView extends ImmutableSetView {
    public final transient ImmutableLookupMap map;
    public final transient KeyListView entries;

    public MapKeySetView(ImmutableLookupMap map, KeyListView entries) {
        this.map = map;
        this.entries = entries;
    }

    @Override
    public final boolean contains(Object object) {
        // A key counts as present only when its lookup yields a non-null value.
        return this.map.get(object) != null;
    }

    @Override
    public final ImmutableCollectionView asList() {
        return this.entries;
    }

    @Override
    public final int copyIntoArray(int offset, Object[] array) {
        return this.entries.copyIntoArray(offset, array);
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final ReadOnlyIterator readOnlyIterator() {
        // Iteration starts at index 0 of the key list, so the order follows that list.
        return this.entries.listIterator(0);
    }

    @Override
    public final int size() {
        return this.map.size();
    }
}
