/*
 * One Function2 class serving two call sites chosen by mode. Mode 0 recomposes the compact top app
 * bar from a Composer and change flags. Mode 1 measures the room conversation layout from a
 * SubcomposeMeasureScope and Constraints. The two constructors differ only in parameter order and
 * each fixes the mode, so the constructor used decides which argument types invoke expects.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.unit.Constraints;

import biz.selvitia.app.core.ui.components.CompactTopAppBarKt;
import biz.selvitia.app.features.chat.components.RoomConversationLayoutKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposeSlotLambda implements Function2 {
    // 0: top app bar recomposition, 1: room conversation measurement
    public final int mode;
    public final boolean enabled;
    public final Function2 firstSlot;
    public final Function2 secondSlot;
    public final Function3 content;

    /**
     * Sets mode 1; the measurement call receives the two slots before content, in this parameter
     * order.
     */
    public ComposeSlotLambda(boolean enabled, Function2 firstSlot, Function2 secondSlot, Function3 content) {
        this.mode = 1;
        this.enabled = enabled;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
        this.content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object arg0, Object arg1) {
        // Every mode other than 0 takes the measurement branch, so arguments of the wrong types
        // there throw ClassCastException.
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) arg0;
                // Unboxing throws NullPointerException if arg1 is null.
                int changed = (Integer) arg1;
                return CompactTopAppBarKt.recomposeCompactTopAppBar(this.enabled, this.content, this.firstSlot, this.secondSlot, composer, changed);
            }
            default: {
                SubcomposeMeasureScope scope = (SubcomposeMeasureScope) arg0;
                Constraints constraints = (Constraints) arg1;
                return RoomConversationLayoutKt.measureRoomConversation(this.enabled, this.firstSlot, this.secondSlot, this.content, scope, constraints);
            }
        }
    }

    /**
     * Sets mode 0; the recomposition call receives content before the two slots, matching this
     * parameter order.
     */
    public ComposeSlotLambda(boolean enabled, Function3 content, Function2 firstSlot, Function2 secondSlot) {
        this.mode = 0;
        this.enabled = enabled;
        this.content = content;
        this.firstSlot = firstSlot;
        this.secondSlot = secondSlot;
    }
}
