/*
 * Responds to drag callbacks on the owner. a starts the drag from the position derived from
 * manager.i(true). e accumulates each delta and, when the resulting text offset differs from the
 * current selection, passes the new value to manager.c. b and c both clear p and q, while d and
 * onCancel do nothing.
 */
package unnamed;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.hapticfeedback.HapticFeedbackType;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.TextRangeKt;
import androidx.compose.ui.text.input.OffsetMapping;

/* Drags the cursor handle and moves the collapsed selection along with it. */
public final class TextSelectionDragListener implements uz5 {
    public final l16 owner;

    public TextSelectionDragListener(l16 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(long point) {
        l16 manager = this.owner;
        long handlePosition = ve5.a(manager.i(true));
        qx2 textState = manager.d;
        // Without a text state or a layout, the start is ignored and nothing changes.
        if (textState != null) {
            g26 layout = textState.d();
            if (layout != null) {
                // m is set once per drag from the layout's conversion of the handle position. o is
                // reset to zero so that later deltas accumulate from this start.
                Offset offset = Offset.box_impl(manager.m = layout.e(handlePosition));
                manager.q.setValue(offset);
                manager.o = Offset.Companion.getZero_F1C5BW0();
                kb2 handle = kb2.Cursor;
                manager.p.setValue(handle);
                manager.r(false);
            }
        }
    }

    @Override
    public final void b() {
        l16 manager = this.owner;
        manager.p.setValue(null);
        manager.q.setValue(null);
    }

    @Override
    public final void c() {
        l16 manager = this.owner;
        manager.p.setValue(null);
        manager.q.setValue(null);
    }

    @Override
    public final void d() {
    }

    @Override
    public final void e(long delta) {
        l16 manager = this.owner;
        // o grows before the null checks, so deltas keep adding up even while no layout is
        // available.
        manager.o = Offset.plus_MK_Hz9U(manager.o, delta);
        qx2 textState = manager.d;
        if (textState != null) {
            g26 layout = textState.d();
            if (layout != null) {
                Offset offset = Offset.box_impl(Offset.plus_MK_Hz9U(manager.m, manager.o));
                manager.q.setValue(offset);
                OffsetMapping mapping = manager.b;
                Offset dragPosition = manager.g();
                // The offset from the layout refers to transformed text, so it is mapped back to
                // an original index before the collapsed range (n, n) is built.
                int transformedToOriginal = mapping.transformedToOriginal(layout.b(dragPosition.unbox_impl(), true));
                long selection = TextRangeKt.TextRange(transformedToOriginal, transformedToOriginal);
                // Haptics and the update happen only when the selection changes, so small drags
                // within one character send nothing.
                if (!TextRange.equals_impl0(selection, manager.j().getSelection_d9O1mEE())) {
                    qx2 currentState = manager.d;
                    // Haptic feedback only when there is no state or the field reports true
                    if (currentState == null || (Boolean) currentState.q.getValue()) {
                        HapticFeedback hapticFeedback = manager.i;
                        if (hapticFeedback != null) {
                            hapticFeedback.performHapticFeedback_CdsT49E(HapticFeedbackType.Companion.getTextHandleMove_5zf0vsI());
                        }
                    }
                    manager.c.invoke(l16.c(manager.j().getAnnotatedString(), selection));
                }
            }
        }
    }

    @Override
    public final void onCancel() {
    }
}
