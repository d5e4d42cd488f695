package unnamed;

// Indexed access over either an item list or an array of iterables; `mode` selects which source is used.
public final class IndexedIterable extends IndexedBase {
    public final int mode;
    public final Iterable source;

    public IndexedIterable(ItemList itemList, int position) {
        super(itemList.size(), position);
        this.mode = 1;
        this.source = itemList;
    }

    @Override
    public final Object get(int index) {
        switch (this.mode) {
            case 0:
                return ((ArraySource) this.source).array[index].iterator();
            default:
                return ((ItemList) this.source).get(index);
        }
    }

    public IndexedIterable(ArraySource arraySource, int size) {
        super(size, 0);
        this.mode = 0;
        this.source = arraySource;
    }
}
