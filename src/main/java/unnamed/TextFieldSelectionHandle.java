/*
 * Composes one text-field selection handle and decides whether a handle position is on screen.
 * SelectionHandleContent follows the Compose restart-group protocol. It builds a dirty mask from
 * changed, skips the body when nothing differs, and otherwise remembers an observer, an offset
 * provider and a pointer-input block keyed on the manager and side. It then passes them to
 * HandleLayout.SelectionHandle, and finally registers a lambda that recomposes it with the same
 * arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.input.pointer.SuspendingPointerInputFilterKt;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.style.ResolvedTextDirection;

import kotlin.jvm.functions.Function2;

public abstract class TextFieldSelectionHandle {
    public static final void SelectionHandleContent(final boolean isLeft, final ResolvedTextDirection resolvedTextDirection, final TextFieldSelectionManager textFieldSelectionManager, Composer composer, final int changed) {
        Composer restartComposer = composer.startRestartGroup(-1344558920);
        int dirty;
        // Each parameter owns three bits of changed. A nonzero value under mask 6 means the caller
        // already supplied isLeft's state. Otherwise changed() is asked, and 4 (different) or 2
        // (same) is ORed in.
        if ((changed & 6) == 0) {
            dirty = (restartComposer.changed(isLeft) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The same scheme applies to the direction at 48 (32 or 16) and to the manager at 384 (256
        // or 128); the manager is compared by instance.
        if ((changed & 48) == 0) {
            dirty |= restartComposer.changed(resolvedTextDirection) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= restartComposer.changedInstance(textFieldSelectionManager) ? 256 : 128;
        }
        // 146 is 2|16|128, so this branch is taken only when all three parameters are the same and
        // the lowest bit is clear, and the composer allows skipping.
        if ((dirty & 147) == 146 && restartComposer.getSkipping()) {
            restartComposer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1344558920, dirty, -1, "androidx.compose.foundation.text.selection.TextFieldSelectionHandle (TextFieldSelectionManager.kt:1000)");
            }
            // true when the side of the handle changed since the last composition
            boolean sideChanged = (dirty & 14) == 4;
            // The observer is rebuilt if the side or manager changed, or if nothing is remembered
            // yet. Otherwise the remembered one is reused.
            boolean observerInvalid = sideChanged | restartComposer.changed(textFieldSelectionManager);
            Object observer = restartComposer.rememberedValue();
            if (observerInvalid || observer == Composer.Companion.getEmpty()) {
                observer = new GestureDetector2(textFieldSelectionManager, isLeft);
                restartComposer.updateRememberedValue(observer);
            }
            HandleDragObserver gestureDetector2 = (HandleDragObserver) observer;
            // Remembered values are read in slot order, so these reads must keep this sequence.
            boolean providerInvalid = restartComposer.changedInstance(textFieldSelectionManager) | sideChanged;
            Object provider = restartComposer.rememberedValue();
            if (providerInvalid || provider == Composer.Companion.getEmpty()) {
                provider = new DurationAdapter(textFieldSelectionManager, isLeft);
                restartComposer.updateRememberedValue(provider);
            }
            HandleOffsetProvider anchorInfo = (HandleOffsetProvider) provider;
            // The direction flag comes from whether the current selection is reversed, that is,
            // whether its start lies after its end.
            boolean anchorDirectionA = TextRange.getReversed_impl(textFieldSelectionManager.getTextFieldValue().getSelection_d9O1mEE());
            Modifier.Companion companion = Modifier.Companion;
            boolean changedInstance = restartComposer.changedInstance(gestureDetector2);
            Object it2 = restartComposer.rememberedValue();
            // The gesture block is keyed on the observer, so a new observer also gets a new block.
            if (changedInstance || it2 == Composer.Companion.getEmpty()) {
                it2 = new PointerInputLambda(gestureDetector2, null, 1);
                restartComposer.updateRememberedValue(it2);
            }
            // Shifting by 3 moves isLeft's bits to 48 and the direction's to 384, matching their
            // second and third places in SelectionHandle. Masking with 1008 drops the manager's
            // bits, since the manager is not passed on.
            HandleLayout.SelectionHandle(anchorInfo, isLeft, resolvedTextDirection, anchorDirectionA, 0L, SuspendingPointerInputFilterKt.pointerInput(companion, gestureDetector2, (Function2) it2), restartComposer, (dirty << 3) & 1008);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = restartComposer.endRestartGroup();
        // The restart lambda captures the original changed value, not dirty.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new DelegatingComposeLambda(isLeft, resolvedTextDirection, textFieldSelectionManager, changed));
        }
    }

    /**
     * Returns false at the first missing link: no layout state, no coordinates or no visible
     * bounds. Only when all three exist is the handle position for the given side tested for
     * containment.
     */
    public static final boolean isHandleVisible(TextFieldSelectionManager $this$isHandleVisible, boolean isLeft) {
        TextLayoutState textLayoutState = $this$isHandleVisible.layoutState;
        if (textLayoutState == null) {
            return false;
        }
        LayoutCoordinates coordinates = textLayoutState.getLayoutCoordinates();
        if (coordinates == null) {
            return false;
        }
        Rect visibleBounds = HandleGeometry.visibleBounds(coordinates);
        if (visibleBounds == null) {
            return false;
        }
        return HandleGeometry.containsOffset(visibleBounds, $this$isHandleVisible.getHandlePosition(isLeft));
    }
}
