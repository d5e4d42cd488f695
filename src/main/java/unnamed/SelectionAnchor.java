/*
 * Answers selection queries for one selectable text identified by selectableId. It pulls the
 * LayoutCoordinates and TextLayoutResult from two providers each time they are needed.
 * getSelectionOffset turns an endpoint belonging to this id into a position through k86.a. First
 * it clamps the endpoint to the last visible offset, which getLastVisibleOffset caches against the
 * last layout object seen.
 */
package unnamed;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.style.ResolvedTextDirection;
import androidx.compose.ui.unit.IntSize;

import kotlin.ranges.RangesKt;

public final class SelectionAnchor implements dj5 {
    public final long selectableId;
    public final vj5 layoutCoordinatesProvider;
    public final vj5 textLayoutProvider;
    public int cachedEndOffset;
    public TextLayoutResult cachedLayout;

    public SelectionAnchor(long selectableId, vj5 layoutCoordinatesProvider, vj5 textLayoutProvider) {
        this.selectableId = selectableId;
        this.layoutCoordinatesProvider = layoutCoordinatesProvider;
        this.textLayoutProvider = textLayoutProvider;
        this.cachedEndOffset = -1;
    }

    public final long getSelectionOffset(kj5 selection, boolean isStart) {
        long id = this.selectableId;
        // Only the endpoint chosen by isStart is checked, and only when its id is this
        // selectable's. Anything else yields Offset.Unspecified.
        if ((isStart && selection.a.c == id) || (!isStart && selection.b.c == id)) {
            if (getLayoutCoordinates() == null) {
                return Offset.Companion.getUnspecified_F1C5BW0();
            }
            TextLayoutResult textLayoutResult = (TextLayoutResult) this.textLayoutProvider.invoke();
            if (textLayoutResult == null) {
                return Offset.Companion.getUnspecified_F1C5BW0();
            }
            // An endpoint past the last visible line is pulled back to that line's end before it
            // is converted.
            return k86.a(textLayoutResult, RangesKt.coerceIn((isStart ? selection.a : selection.b).b, 0, getLastVisibleOffset(textLayoutResult)), isStart, selection.c);
        }
        return Offset.Companion.getUnspecified_F1C5BW0();
    }

    /**
     * Synchronized so that cachedLayout and cachedEndOffset are updated as a pair.
     */
    public final synchronized int getLastVisibleOffset(TextLayoutResult layout) {
        int line;
        int lastLine;
        if (this.cachedLayout != layout) {
            // Height clipping is searched only when the overflow did not come from exceeding
            // maxLines. Otherwise the final line is used.
            if (layout.getDidOverflowHeight() && !layout.getMultiParagraph().getDidExceedMaxLines()) {
                int height = IntSize.getHeight_impl(layout.getSize_YbymL2g());
                line = RangesKt.coerceAtMost(layout.getLineForVerticalPosition(height), layout.getLineCount() - 1);
                // Step back past lines that start below the visible height
                while (line >= 0 && layout.getLineTop(line) >= height) {
                    line--;
                }
                // If every line starts at or below the height, the loop ends at -1, so the result
                // is raised to 0.
                lastLine = RangesKt.coerceAtLeast(line, 0);
            } else {
                lastLine = layout.getLineCount() - 1;
            }
            this.cachedEndOffset = layout.getLineEnd(lastLine, true);
            this.cachedLayout = layout;
        }
        return this.cachedEndOffset;
    }

    public final LayoutCoordinates getLayoutCoordinates() {
        LayoutCoordinates layoutCoordinates = (LayoutCoordinates) this.layoutCoordinatesProvider.invoke();
        if (layoutCoordinates == null || !layoutCoordinates.isAttached()) {
            return null;
        }
        return layoutCoordinates;
    }

    public final kj5 getSelection() {
        TextLayoutResult textLayoutResult = (TextLayoutResult) this.textLayoutProvider.invoke();
        if (textLayoutResult == null) {
            return null;
        }
        int length = textLayoutResult.getLayoutInput().getText().length();
        ResolvedTextDirection startDirection = textLayoutResult.getBidiRunDirection(0);
        // Math.max keeps the index at 0 for empty text.
        ResolvedTextDirection endDirection = textLayoutResult.getBidiRunDirection(Math.max(length - 1, 0));
        long id = this.selectableId;
        return new kj5(new jj5(startDirection, 0, id), new jj5(endDirection, length, id), false);
    }

    public final AnnotatedString getAnnotatedText() {
        TextLayoutResult textLayoutResult = (TextLayoutResult) this.textLayoutProvider.invoke();
        if (textLayoutResult == null) {
            return new AnnotatedString("", null, null, 6, null);
        }
        return textLayoutResult.getLayoutInput().getText();
    }
}
