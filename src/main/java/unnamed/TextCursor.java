/*
 * Immutable value holding a text direction, an offset and a selectable id, with equals and
 * hashCode covering all three; toString labels it AnchorInfo.
 */
package unnamed;

import androidx.compose.ui.text.style.ResolvedTextDirection;

public final class TextCursor {
    public final ResolvedTextDirection direction;
    public final int offset;
    public final long selectableId;

    /**
     * The parameter named index is stored as offset and the one named offset as selectableId, so
     * callers pass the int offset before the long id.
     */
    public TextCursor(ResolvedTextDirection direction, int index, long offset) {
        this.direction = direction;
        this.offset = index;
        this.selectableId = offset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TextCursor)) {
            return false;
        }
        TextCursor cursor = (TextCursor) other;
        if (direction != cursor.direction) {
            return false;
        }
        if (offset != cursor.offset) {
            return false;
        }
        return selectableId == cursor.selectableId;
    }

    @Override
    public final int hashCode() {
        // The long id is folded by XOR-ing its high and low halves, the same way Long.hashCode
        // works; a null direction throws NullPointerException here, although equals accepts it.
        int result = ((direction.hashCode() * 31 + offset) * 31) + ((int) (selectableId ^ (selectableId >>> 32)));
        return result;
    }

    @Override
    public final String toString() {
        String string5 = "AnchorInfo(direction=" + direction + ", offset=" + offset + ", selectableId=" + selectableId + ")";
        return string5;
    }
}
