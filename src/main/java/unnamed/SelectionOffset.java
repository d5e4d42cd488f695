/*
 * Immutable value describing a text selection anchor: a resolved text direction, an offset, and
 * the id of the selectable it lies in. Equality and hashing use all three fields, and toString
 * labels the value AnchorInfo.
 */
package unnamed;

import androidx.compose.ui.text.style.ResolvedTextDirection;

public final class SelectionOffset {

    public final ResolvedTextDirection direction;

    public final int offset;

    public final long selectableId;

    public SelectionOffset(ResolvedTextDirection resolvedTextDirection, int offset, long selectableId) {
        this.direction = resolvedTextDirection;
        this.offset = offset;
        this.selectableId = selectableId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SelectionOffset)) {
            return false;
        }
        SelectionOffset selectionOffset = (SelectionOffset) obj;
        // Direction is compared by identity, which is correct for enum constants.
        if (this.direction != selectionOffset.direction) {
            return false;
        }
        if (this.offset != selectionOffset.offset) {
            return false;
        }
        return this.selectableId == selectionOffset.selectableId;
    }

    @Override
    public final int hashCode() {
        // The fields are combined with multiplier 31, and the long id is folded by XOR of its high
        // and low halves. For example, id 0x100000002 folds to 1 ^ 2 = 3, so equal objects always
        // hash equally.
        int hashCode = ((this.direction.hashCode() * 31) + this.offset) * 31;
        long id = this.selectableId;
        return hashCode + ((int) (id ^ (id >>> 32)));
    }

    @Override
    public final String toString() {
        return "AnchorInfo(direction=" + this.direction + ", offset=" + this.offset + ", selectableId=" + this.selectableId + ')';
    }
}
