/*
 * Array-backed immutable collection. elements holds the items in order, and table is an
 * open-addressed hash table used only by contains. EMPTY shares one zero-length array for both, so
 * it contains nothing and copies nothing.
 */
package unnamed;

public final class EmptyImmutableList extends ImmutableCollection {

    public static final EmptyImmutableList EMPTY;

    public static final Object[] EMPTY_ARRAY;

    static {
        final Object[] emptyArray = EMPTY_ARRAY = new Object[0];
        EMPTY = new EmptyImmutableList(emptyArray, emptyArray , 0 , 0 , 0);
    }

    public EmptyImmutableList(Object[] array , Object[] table , int hash , int tableMask , int size)
    {
        this.elements = array;
        this.hash = hash;
        this.table = table;
        this.tableMask = tableMask;
        this.size = size;
    }

    @Override
    public boolean contains(Object o) {
        // Probes from the smeared hash masked by tableMask, one slot at a time with wraparound.
        // Example: tableMask 7 and hash 13 try slots 5, 6, 7, 0. The loop stops only on a match or
        // a null slot, so table must keep a null entry.
        Object[] table = this.table;
        if (o != null && table.length != 0) {
            int n = Hashing.smearedHash(o);
            while (true) {
                int n2 = n & this.tableMask;
                Object o2 = table[n2];
                if (o2 == null) {
                    return false;
                }
                if (o2.equals(o)) {
                    return true;
                }
                n = n2 + 1;
            }
        }
        return false;
    }

    @Override
    public int copyIntoArray(int n, Object list[]) {
        Object[] elements = this.elements;
        int size = this.size;
        System.arraycopy(elements, 0, list, n, size);
        return n + size;
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public Object[] internalArray()
    {
        return elements;
    }

    @Override
    public int internalArrayEnd() {
        return this.size;
    }

    @Override
    public int internalArrayStart() {
        return 0;
    }

    @Override
    public boolean isPartialView() {
        return false;
    }

    @Override
    public ElementListIterator elementIterator() { return asList().listIterator(0); }

    @Override
    public ImmutableList createAsList() { return ImmutableList.asImmutableList(size, elements); }

    @Override
    public int size() { return size; }

    public final transient Object[] elements;

    public final transient int size;

    public final transient Object[] table;

    public final transient int hash;

    public final transient int tableMask;
}
