/*
 * Snapshot of one selectable text element: its id, its selection range offsets, a previous offset
 * and the TextLayoutResult. The layout result supplies both the text and the direction at each
 * offset.
 */
package unnamed;

import androidx.compose.ui.text.TextLayoutResult;

public final class SelectionInfo {
    public final long id;
    public final int length;
    public final int prevOffset;
    public final int rangeStart;
    public final int rangeEnd;
    public final TextLayoutResult layoutResult;

    public SelectionInfo(long id, int length, int rangeStart, int rangeEnd, int prevOffset, TextLayoutResult layoutResult) {
        this.id = id;
        this.length = length;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.prevOffset = prevOffset;
        this.layoutResult = layoutResult;
    }

    /**
     * The direction comes from the layout at the given offset and is paired with this element's
     * id.
     */
    public final TextCursor createCursorInfo(int offset) {
        return new TextCursor(TextLayoutUtils.getDirectionAt(this.layoutResult, offset), offset, this.id);
    }

    public final String getText() {
        return this.layoutResult.getLayoutInput().getText().getText();
    }

    public final int getDirection() {
        // Example: rangeStart 4 and rangeEnd 9 give 2, 9 and 4 give 1, and equal offsets give 3.
        return this.rangeStart < this.rangeEnd ? 2 : this.rangeStart > this.rangeEnd ? 1 : 3;
    }

    public String toString() {
        // Each range end prints as offset-direction, with the direction looked up at that offset.
        int start = this.rangeStart;
        int end = this.rangeEnd;
        return "SelectionInfo(id=" + this.id + ", range=(" + start + '-' + TextLayoutUtils.getDirectionAt(this.layoutResult, start) + ',' + end + '-' + TextLayoutUtils.getDirectionAt(this.layoutResult, end) + "), prevOffset=" + this.prevOffset + ')';
    }
}
