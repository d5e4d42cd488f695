/*
 * Holds a MediaRequest and a PeriodHandle in final fields that are set once at construction.
 */
package unnamed;

public final class SlotPair {
    public final MediaRequest left;
    public final PeriodHandle right;

    public SlotPair(MediaRequest node, PeriodHandle value) {
        this.left = node;
        this.right = value;
    }
}
