/*
 * Wraps a text field's current value and layout for editing commands. It finds the offset one
 * visible page above or below the cursor, and it turns an edit either into the command a supplied
 * function builds or, when text is selected, into commands that delete the selection. Offsets move
 * between the original and transformed text through the inherited offset mapping.
 */
package unnamed;

import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.input.CommitTextCommand;
import androidx.compose.ui.text.input.EditCommand;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.SetSelectionCommand;
import androidx.compose.ui.text.input.TextFieldValue;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class TextFieldInputSession extends TextFieldSessionBase {

    public final TextFieldValue    value;
    public final TextLayoutResult2 layout;

    public TextFieldInputSession(
            TextFieldValue    textFieldValue,
            OffsetMapping     offsetMapping,
            TextLayoutResult2 textLayoutResult,
            OffsetMappingHolder holder) {
        // Passes layoutResult only when a layout is present, so the base receives null otherwise.
        super(
                textFieldValue.getAnnotatedString(),
                textFieldValue.getSelection_d9O1mEE(),
                textLayoutResult != null ? textLayoutResult.layoutResult : null,
                offsetMapping,
                holder
        );
        this.value  = textFieldValue;
        this.layout = textLayoutResult;
    }

    public final int getOriginalOffsetForPosition(TextLayoutResult2 textLayoutResult, int pageCount) {
        TextLayoutResult textLayoutResult2 = textLayoutResult.layoutResult;

        LayoutCoordinates layoutCoordinates  = textLayoutResult.innerCoordinates;
        LayoutCoordinates innerContainer     = textLayoutResult.containerCoordinates;

        Rect bounds =
                (layoutCoordinates == null || innerContainer == null) ? null
                        : InteropUtils.localBoundingBox(innerContainer, layoutCoordinates, false, 2, null);

        // Missing coordinates give a zero rect, so height becomes 0 and the lookup lands on the
        // cursor's own top edge.
        Rect zero = bounds == null ? Rect.Companion.getZero() : bounds;

        int end = TextRange.getEnd_impl(this.value.getSelection_d9O1mEE());

        OffsetMapping offsetMapping = this.offsetMapping;
        Rect cursorRect = textLayoutResult2
                .getCursorRect(offsetMapping.originalToTransformed(end));
        float left = cursorRect.getLeft();
        float f = cursorRect.getTop();
        // The step is the container height times pageCount. With a 400-pixel container and
        // pageCount 1, the lookup point is 400 pixels below the cursor top; with -1 it is 400
        // pixels above.
        float height = Size.getHeight_impl(zero.getSize_NH_jbRc()) * pageCount;

        int transformed = textLayoutResult2.getOffsetForPosition_k_4lQ0M(
                OffsetKt.Offset(left, f + height));
        return offsetMapping.transformedToOriginal(transformed);
    }

    public final List applyEditOperation(Function1 function1) {
        if (TextRange.getCollapsed_impl(this.selection)) {
            EditCommand editCommand = (EditCommand) function1.invoke(this);
            if (editCommand != null) {
                return CollectionsKt.listOf(editCommand);
            }
            return null;
        }
        // With selection 3..7, the empty commit removes the selected text, and the
        // SetSelectionCommand then places the cursor at 3, the smaller end, whichever way the
        // selection was made.
        return CollectionsKt.listOf(new EditCommand[]{
                new CommitTextCommand("", 0),
                new SetSelectionCommand(TextRange.getMin_impl(this.selection), TextRange.getMin_impl(this.selection))
        });
    }
}
