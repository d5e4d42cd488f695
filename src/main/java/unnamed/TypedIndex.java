/*
 * Immutable pair of a TrackGroupInfo2 item and an int index, fixed at construction.
 */
package unnamed;

public final class TypedIndex {
    public final TrackGroupInfo2 item;
    public final int index;

    public TypedIndex(TrackGroupInfo2 item, int index) {
        this.item = item;
        this.index = index;
    }
}
