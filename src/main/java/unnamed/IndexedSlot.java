/*
 * Holds a value with its index and passes the third constructor argument on to IndexedBase.
 */
package unnamed;

public final class IndexedSlot extends IndexedBase {

    public final Object value;

    public final int index;

    public IndexedSlot(Object value, int index, int i) {
        super(i);
        this.value = value;
        this.index = index;
    }
}
