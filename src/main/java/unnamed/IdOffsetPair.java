/*
 * Immutable pair of a long id and an int offset.
 */
package unnamed;

public final class IdOffsetPair {

    public final long id;

    public final int offset;

    public IdOffsetPair(long id, int offset) {
        this.id = id;
        this.offset = offset;
    }
}
