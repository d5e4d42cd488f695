/*
 * Drives the drag of a text cursor handle through playback-style callbacks on a shared
 * TapCallback. onProgress anchors the drag at the current handle position and resets the
 * accumulated delta. onSeek adds each movement and turns the new point into a collapsed selection.
 * onStart and onComplete clear the handle type and drag position. onProgress must run before
 * onSeek so that dragStart is set.
 */
package unnamed;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.TextRangeKt;
import androidx.compose.ui.text.input.OffsetMapping;

public final class SelectionDragObserver implements PlaybackCallbacks {
    public final TapCallback state;

    public SelectionDragObserver(TapCallback tapCallback) {
        this.state = tapCallback;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onComplete() {
        TapCallback tapCallback = this.state;
        tapCallback.handleType.setValue(null);
        tapCallback.dragPosition.setValue(null);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onProgress(long j) {
        TapCallback tapCallback = this.state;
        // The argument j is ignored; the start point comes from the handle position instead.
        long offset = OffsetConverter.toOffset(tapCallback.getHandlePosition(true));
        TextFieldState textFieldState = tapCallback.textFieldState;
        if (textFieldState == null) {
            return;
        }
        TextLayoutResultHolder layout = textFieldState.getLayout();
        if (layout == null) {
            return;
        }
        // dragStart and dragPosition are kept in layout-local coordinates, which onSeek relies on
        // when it adds deltas.
        long localOffset = layout.toLocalOffset(offset);
        tapCallback.dragStart = localOffset;
        tapCallback.dragPosition.setValue(Offset.box_impl(localOffset));
        tapCallback.dragDelta = Offset.Companion.getZero_F1C5BW0();
        tapCallback.handleType.setValue(HandleType.Cursor);
        tapCallback.updateCursorState(false);
    }

    @Override
    public final void onSeek(long delta) {
        TapCallback tapCallback = this.state;
        // The delta is added before the null checks, so movement still accumulates while no layout
        // is available. Example: dragStart (10, 5) with deltas (3, 0) and then (4, 1) gives
        // dragDelta (7, 1) and a drag position of (17, 6).
        tapCallback.dragDelta = Offset.plus_MK_Hz9U(tapCallback.dragDelta, delta);
        TextFieldState textFieldState = tapCallback.textFieldState;
        if (textFieldState == null) {
            return;
        }
        TextLayoutResultHolder layout = textFieldState.getLayout();
        if (layout == null) {
            return;
        }
        tapCallback.dragPosition.setValue(Offset.box_impl(Offset.plus_MK_Hz9U(tapCallback.dragStart, tapCallback.dragDelta)));
        OffsetMapping offsetMapping = tapCallback.offsetMapping;
        Offset currentPosition = tapCallback.getCurrentDragPosition();
        // Map the dragged position back to an offset in the original text.
        int originalOffset = offsetMapping.transformedToOriginal(layout.getOffsetForPosition(currentPosition.unbox_impl(), true));
        long newSelection = TextRangeKt.TextRange(originalOffset, originalOffset);
        // Returning when the collapsed range equals the current selection avoids repeated haptics
        // and value updates while the finger stays within one character.
        if (TextRange.equals_impl0(newSelection, tapCallback.getValue().getSelection_d9O1mEE())) {
            return;
        }
        TextFieldState currentState = tapCallback.textFieldState;
        // Haptics run if hapticsAllowed is true, or if the state reference has become null since
        // the earlier check.
        if (currentState == null || (Boolean) currentState.hapticsAllowed.getValue()) {
            HapticFeedback hapticFeedback = tapCallback.hapticFeedback;
            if (hapticFeedback != null) {
                hapticFeedback.performHapticFeedback_CdsT49E(HapticFeedbackType.Companion.getTextHandleMove_5zf0vsI());
            }
        }
        tapCallback.onValueChange.invoke(TapCallback.createTextFieldValue(tapCallback.getValue().getAnnotatedString(), newSelection));
    }

    @Override
    public final void onStart() {
        TapCallback tapCallback = this.state;
        tapCallback.handleType.setValue(null);
        tapCallback.dragPosition.setValue(null);
    }
}
