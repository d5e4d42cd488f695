/*
 * Adapts one of two drag callbacks to Kotlin's two-argument function type and forwards a pointer
 * change and an offset together with settings captured at construction. The constructor stores an
 * enabled flag, a lower and an upper bound, and two mutable float states for the x and y offsets.
 * invoke casts its arguments to PointerInputChange and Offset and passes them, with every stored
 * value, to a static helper picked by id.
 */
package biz.selvitia.app.features.games;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

public final class GamesWorkspaceDragHandler implements Function2 {
    public final int id;
    public final boolean enabled;
    public final float lowerBound;
    public final float upperBound;
    /**
     * The caller passes in both state objects, and both branches hand the same objects on
     * unchanged.
     */
    public final MutableFloatState offsetXState;
    public final MutableFloatState offsetYState;

    public GamesWorkspaceDragHandler(boolean enabled, float lowerBound, float upperBound, MutableFloatState offsetXState, MutableFloatState offsetYState, int id) {
        this.id = id;
        this.enabled = enabled;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.offsetXState = offsetXState;
        this.offsetYState = offsetYState;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // id selects which of the two drag callbacks this instance stands for
        switch (this.id) {
            case 0: {
                PointerInputChange pointerInputChange = (PointerInputChange)object;
                Offset offset = (Offset)object2;
                return GamesWorkspaceKt$GamesWorkspaceLayout$3$2$1$1$1.clampDragOffset(this.enabled, this.lowerBound, this.upperBound, this.offsetXState, this.offsetYState, pointerInputChange, offset);
            }
            // Any id other than 0 lands here, so an unexpected id runs clampControlsOffset and
            // does not fail.
            default: {
                PointerInputChange pointerInputChange = (PointerInputChange)object;
                Offset offset = (Offset)object2;
                return GamesWorkspaceKt$GamesWorkspaceLayout$3$6$1.clampControlsOffset(this.enabled, this.lowerBound, this.upperBound, this.offsetXState, this.offsetYState, pointerInputChange, offset);
            }
        }
    }
}
